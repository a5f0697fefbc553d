/*
 * East-west GPS coordinate, limited to the EAST or WEST quadrant and to fewer than 180 whole
 * degrees. Factories accept decimal degrees, a signed value or degree, minute and second parts.
 * parseLongitude accepts decimal text followed by a direction letter, or degree-minute-second
 * text.
 */
package com.sellenia.gps;

import com.sellenia.survey.model.angle.SexagesimalAngle;

import java.util.regex.Matcher;

public class Longitude extends GpsCoordinate {

	public static Longitude east(double degrees) {
		return create(degrees, Quadrant.EAST);
	}
	
	public static Longitude west(double degrees) {
		return create(degrees, Quadrant.WEST);
	}
	
	/**
	 * A negative value turns into a WEST magnitude, so -122.4 becomes 122.4 WEST, and 0 counts as
	 * EAST.
	 */
	public static Longitude create(double degrees) {
		if (degrees >= 0.0d) {
			return east(degrees);
		} else {
			return west(Math.abs(degrees));
		}
	}
	
	public static Longitude create(double degrees, Quadrant quadrant) {
		return new Longitude(SexagesimalAngle.fromDecimalDegrees(degrees), quadrant);
	}
	
	public static Longitude create(SexagesimalAngle angle, Quadrant quadrant) {
		return new Longitude(angle, quadrant);
	}
	
	public static Longitude east(int degrees, int minutes, double seconds) {
		return new Longitude(new SexagesimalAngle(degrees, minutes, seconds), Quadrant.EAST);
	}
	
	public static Longitude west(int degrees, int minutes, double seconds) {
		return new Longitude(new SexagesimalAngle(degrees, minutes, seconds), Quadrant.WEST);
	}

	/**
	 * NORTH or SOUTH throws IllegalArgumentException without a message. The bound applies to whole
	 * degrees only, so 179°59' is accepted and 180° is not.
	 */
	public Longitude(SexagesimalAngle angle, Quadrant q) {
		super(angle, q);
		if (!isLongitudeQuadrant(q)) {
			throw new IllegalArgumentException();
		}
		if (angle.getDegreesComponent() >= 180) {
			throw new IllegalArgumentException("degrees out of bounds: " + angle);
		}
	}
	
	/**
	 * The decimal pattern is tried first, and degree-minute-second text falls through to
	 * DMS_PATTERN. A matched latitude letter such as "5 N" still fails in the constructor.
	 */
	public static Longitude parseLongitude(String source) {
		// try matching simple pattern first:
		Matcher dMatcher = COORDINATE_PATTERN.matcher(source);
		if (dMatcher.matches()) {
			String decimalDegree = dMatcher.group(1);
			String quadrantMark = dMatcher.group(3);
			
			// If the input is just a letter, group 1 is empty and parseDouble throws
			// NumberFormatException.
			double decimalValue = Double.parseDouble(decimalDegree);
			return new Longitude(
					SexagesimalAngle.fromDecimalDegrees(decimalValue),
					Quadrant.quadrantForShorthand(quadrantMark.charAt(0))
					);
		} else {
			Matcher dmsMatcher = DMS_PATTERN.matcher(source);
			if (dmsMatcher.matches()) {
				int degrees = Integer.parseInt(dmsMatcher.group(1));

				String minutesString = dmsMatcher.group(2);
				int minutes;
				if (minutesString != null) {
					minutes = Integer.parseInt(minutesString);
				} else {
					minutes = 0;
				}

				String secondsString = dmsMatcher.group(3);
				double seconds;
				if (secondsString != null) {
					seconds = Double.parseDouble(secondsString);
				} else {
					seconds = 0.0d;
				}

				Quadrant quadrant = Quadrant.quadrantForShorthand(dmsMatcher.group(4).charAt(0));

				return new Longitude(new SexagesimalAngle(degrees, minutes, seconds), quadrant);
			} else {
				throw new IllegalArgumentException(source + " does not parse as a GPS Coordinate");
			}
		}
	}

	/**
	 * Checks a magnitude against the constructor's bound: 179.5 passes, while 180 and negative
	 * values fail.
	 */
	public static boolean isValid(double d) {
		return d >= 0.0d && d < 180.0d;
	}
}
