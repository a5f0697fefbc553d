/*
 * Accepts a cycle when its pixel length reaches a minimum that is given in metres and converted
 * once in the constructor.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;

public class WallElementCycleFilter implements WallElementFilter {
	private double minLengthPixels;

	public WallElementCycleFilter(double pixelsPerMeter, double minWallElementCycleLenghtMeters) {
		// Example: 0.5 m at 200 px/m gives 100 px, and a cycle of exactly 100 px is accepted.
		minLengthPixels = minWallElementCycleLenghtMeters * pixelsPerMeter;
		WallDetectorLogger.getDebugLogger().debug("minWallElementCycleLenghtMeters:"+minWallElementCycleLenghtMeters);
		WallDetectorLogger.getDebugLogger().debug("minWallElementCycleLenghtPixels:"+minLengthPixels);
	}

	@Override
	public boolean accepts(GraphCycle cycle) {
		if(cycle.getLength()>=minLengthPixels)
			return true;
		return false;
	}
}
