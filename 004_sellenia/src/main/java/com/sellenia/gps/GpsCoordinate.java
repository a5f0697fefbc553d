/*
 * Base for one GPS coordinate: a sexagesimal angle magnitude plus a compass quadrant that carries
 * the sign. The Latitude and Longitude subclasses restrict the quadrant and the range, and both
 * share the two parsing patterns defined here. The signed decimal value is the angle's decimal
 * degrees, negated for south and west.
 */
package com.sellenia.gps;

import com.sellenia.survey.model.angle.SexagesimalAngle;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class GpsCoordinate {
	
	/**
	 * NORTH and EAST map to positive signed degrees, SOUTH and WEST to negative ones. The last
	 * flag separates latitude quadrants from longitude quadrants.
	 */
	public static enum Quadrant {
		NORTH('N', true, true),
		SOUTH('S', false, true),
		EAST('E', true, false),
		WEST('W', false, false)
		;
		private final char shorthand;
		private final boolean signedDecimalDegreePositive;
		private final boolean latitudeQuadrant;
		
		private Quadrant(char shorthand, boolean signedDecimalDegreePositive, boolean latitudeQuadrant) {
			this.shorthand = shorthand;
			this.signedDecimalDegreePositive = signedDecimalDegreePositive;
			this.latitudeQuadrant = latitudeQuadrant;			
		}
		
		public char getShorthand() {
			return shorthand;
		}

		public boolean isSignedDecimalDegreePositive() {
			return signedDecimalDegreePositive;
		}
		
		public boolean isLatitudeQuadrant() {
			return latitudeQuadrant;
		}
		
		/**
		 * Matching ignores case, so 'w' finds WEST; any other character throws
		 * IllegalArgumentException.
		 */
		public static Quadrant quadrantForShorthand(char s) {
			for (Quadrant each : values()) {
				if (each.shorthand == Character.toUpperCase(s)) {
					return each;
				}
			}
			throw new IllegalArgumentException("character " + s + " is not a valid direction");
		}
	}
	
	/**
	 * Decimal form such as "60.5 N": group 1 holds the number and group 3 the single direction
	 * character.
	 */
	protected static final Pattern COORDINATE_PATTERN = Pattern.compile("(\\d*(\\.\\d+)?)\\s*(\\w)");
	/**
	 * Degrees-minutes-seconds form such as 60°10'30.5"N. Minutes and seconds are optional, and
	 * groups 2 and 3 are null when absent.
	 */
	protected static final Pattern DMS_PATTERN = Pattern.compile("(\\d{1,3})\u00B0(?:(\\d{1,2})'(?:(\\d{1,2}(?:\\.\\d+)?)\")?)?\\s*([N,E,W,S])");
	
	private final Quadrant quadrant;
	private final SexagesimalAngle sexagesimalAngle;
	
	public GpsCoordinate(SexagesimalAngle angle, Quadrant q) {
		this.sexagesimalAngle = angle;
		this.quadrant = q;
	}
	
	protected boolean isLatitudeQuadrant(Quadrant q) {
		return q.equals(Quadrant.NORTH) || q.equals(Quadrant.SOUTH);
	}
	
	protected boolean isLongitudeQuadrant(Quadrant q) {
		return q.equals(Quadrant.EAST) || q.equals(Quadrant.WEST);
	}
	
	public double getDegreesDecimal() {
		return sexagesimalAngle.toDecimalDegrees();
	}
	
	/**
	 * For example, 30° with SOUTH gives -30.0.
	 */
	public double getSignedDegreesDecimal() {
		if (quadrant.isSignedDecimalDegreePositive()) {
			return getDegreesDecimal();
		} else {
			return -getDegreesDecimal();
		}
	}
	
	public Quadrant getQuadrant() {
		return quadrant;
	}
	
	@Override
	public String toString() {
		return String.format(Locale.US, "%s %c", sexagesimalAngle.toString(), quadrant.getShorthand());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		GpsCoordinate other = (GpsCoordinate)obj;
		return this.quadrant.equals(other.getQuadrant()) && this.sexagesimalAngle.equals(other.getSexagesimalAngle());
	}
	
	public SexagesimalAngle getSexagesimalAngle() {
		return sexagesimalAngle;
	}
	
	/**
	 * Only the angle is hashed. This stays consistent with equals, but 10° N and 10° S share a
	 * hash.
	 */
	@Override
	public int hashCode() {
		return sexagesimalAngle.hashCode();
	}

}
