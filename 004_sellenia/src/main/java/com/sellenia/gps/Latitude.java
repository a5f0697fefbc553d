/*
 * North-south GPS coordinate, limited to the NORTH or SOUTH quadrant and to fewer than 90 whole
 * degrees. Static factories build it from decimal degrees, from a signed value or from degree,
 * minute and second parts. parseLatitude reads either decimal text with a direction letter or
 * degree-minute-second text.
 */
package com.sellenia.gps;

import com.sellenia.survey.model.angle.SexagesimalAngle;

import java.util.regex.Matcher;

public class Latitude extends GpsCoordinate {
	
	public static Latitude north(double degrees) {
		return create(degrees, Quadrant.NORTH);
	}
	
	public static Latitude south(double degrees) {
		return create(degrees, Quadrant.SOUTH);
	}
	
	/**
	 * The sign picks the quadrant: -33.5 becomes 33.5 SOUTH, and 0 becomes NORTH.
	 */
	public static Latitude create(double doubleValue) {
		if (doubleValue >= 0.0d) {
			return north(doubleValue);
		} else {
			return south(Math.abs(doubleValue));
		}
	}
	
	public static Latitude create(double degrees, Quadrant quadrant) {
		return new Latitude(SexagesimalAngle.fromDecimalDegrees(degrees), quadrant);
	}
	
	public static Latitude create(SexagesimalAngle angle, Quadrant quadrant) {
		return new Latitude(angle, quadrant);
	}
	
	public static Latitude north(int degrees, int minutes, double seconds) {
		return new Latitude(new SexagesimalAngle(degrees, minutes, seconds), Quadrant.NORTH);
	}
	
	public static Latitude south(int degrees, int minutes, double seconds) {
		return new Latitude(new SexagesimalAngle(degrees, minutes, seconds), Quadrant.SOUTH);
	}

	/**
	 * A quadrant that is not a latitude quadrant throws without a message. Only the whole-degree
	 * component is tested, so 89°59'59" passes and 90° fails.
	 */
	public Latitude(SexagesimalAngle angle, Quadrant q) {
		super(angle, q);
		if (!isLatitudeQuadrant(q)) {
			throw new IllegalArgumentException();
		}
		if (angle.getDegreesComponent() >= 90) {
			throw new IllegalArgumentException("degrees out of bounds: " + angle);
		}
	}
	
	/**
	 * DMS text never matches the decimal pattern, because the degree sign is not a word character.
	 * Both branches end in the constructor, so "10 E" matches a pattern but is rejected there.
	 */
	public static Latitude parseLatitude(String source) {
		// try matching simple pattern first:
		Matcher dMatcher = COORDINATE_PATTERN.matcher(source);
		if (dMatcher.matches()) {
			String decimalDegree = dMatcher.group(1);
			String quadrantMark = dMatcher.group(3);
			
			// A lone direction letter leaves group 1 empty, and parseDouble then throws
			// NumberFormatException.
			double decimalValue = Double.parseDouble(decimalDegree);
			return new Latitude(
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

				return new Latitude(new SexagesimalAngle(degrees, minutes, seconds), quadrant);
			} else {
				throw new IllegalArgumentException(source + " does not parse as a GPS Coordinate");
			}
		}
	}
	
	/**
	 * Tests a magnitude against the same bound as the constructor: 89.9 is valid, while -1 and 90
	 * are not.
	 */
	public static boolean isValid(double d) {
		return d >= 0.0d && d < 90.0d;
	}
}
