/*
 * Placeholder point whose isDefined returns false; its fixed coordinates keep every getter
 * non-null.
 */
package com.sellenia.gps;

public class NullGpsPoint extends GpsPoint {
	
	public static final NullGpsPoint INSTANCE = new NullGpsPoint();

	public NullGpsPoint() {
		super(60.1, GpsCoordinate.Quadrant.NORTH, 24.1, GpsCoordinate.Quadrant.EAST);
	}

}
