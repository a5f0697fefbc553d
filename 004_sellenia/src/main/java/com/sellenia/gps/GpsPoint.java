/*
 * Pairs a Latitude and a Longitude into one position. It converts to a plane point in signed
 * decimal degrees, with longitude as x and latitude as y. It also renders fixed-width
 * degrees-minutes-seconds text, which toString returns. NullGpsPoint subclasses it as the
 * undefined marker that isDefined detects.
 */
package com.sellenia.gps;

import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.angle.SexagesimalAngle;

public class GpsPoint {
	
	private final Latitude latitude;
	private final Longitude longitude;

	/**
	 * The decimal values are magnitudes and the quadrants supply the signs. Each quadrant must
	 * suit its axis, or the Latitude or Longitude constructor throws.
	 */
	public GpsPoint(double latitudeDecimal, GpsCoordinate.Quadrant latitudeQuadrant, double longitudeDecimal, GpsCoordinate.Quadrant longitudeQuadrant) {
		this(
				new Latitude(SexagesimalAngle.fromDecimalDegrees(latitudeDecimal), latitudeQuadrant),
				new Longitude(SexagesimalAngle.fromDecimalDegrees(longitudeDecimal), longitudeQuadrant)
				);
	}
	
	public GpsPoint(Latitude latitude, Longitude longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Latitude getLatitude() {
		return latitude;
	}
	
	public Longitude getLongitude() {
		return longitude;
	}
	
	public boolean isDefined() {
		return !(this instanceof NullGpsPoint);
	}
	
	/**
	 * For example, 30° S and 45° W give the point (-45.0, -30.0).
	 */
	public Point<Double> getDegreePoint() {
		double x = getLongitude().getSignedDegreesDecimal();
		double y = getLatitude().getSignedDegreesDecimal();
		return new Point<Double>(x,y);
	}
	
	public StringBuilder describeTo(StringBuilder builder) {
		builder.append(formatCoordinate(latitude));
		builder.append("  ");
		builder.append(formatCoordinate(longitude));
		return builder;
	}
	
	private String formatCoordinate(GpsCoordinate coordinate) {
		SexagesimalAngle angle = coordinate.getSexagesimalAngle();
		// Formats with the default locale, padding degrees to 3 characters and minutes to 2, and
		// printing seconds with two decimals.
		return String.format("%3d\u00B0%2d'%5.2f\" %s", 
				angle.getDegreesComponent(),
				angle.getMinutesComponent(),
				angle.getSecondsComponent(),
				coordinate.getQuadrant().getShorthand()
				);
	}
	
	public String getDescription() {
		return describeTo(new StringBuilder()).toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The classes must match exactly, so a NullGpsPoint never equals a plain GpsPoint with the
		// same coordinates.
		if (obj.getClass() != getClass()) {
			return false;
		}
		GpsPoint other = (GpsPoint) obj;
		return this.latitude.equals(other.getLatitude()) && this.longitude.equals(other.getLongitude());
	}
	
	@Override
	public int hashCode() {
		return latitude.hashCode() ^ longitude.hashCode();
	}
	
	@Override
	public String toString() {
		return getDescription();
	}


}
