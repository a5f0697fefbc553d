/*
 * Stores minimum planning-area dimensions per map id in two parallel maps and answers the
 * ApDeploymentAreaDimensions lookups from them. A map id that was never stored yields NaN instead
 * of throwing.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.ApDeploymentAreaDimensions;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class PlanningAreaDimensions implements ApDeploymentAreaDimensions {
	
	private final HashMap<Long, Double> minDimensionsX = new HashMap<>();
	private final HashMap<Long, Double> minDimensionsY = new HashMap<>();

	/**
	 * Both maps are always written together, so they share keys; a repeated map id overwrites its
	 * earlier values.
	 */
	public void putDimensions(long mapId, double minDimensionX, double minDimensionY) {
		minDimensionsX.put(mapId, minDimensionX);
		minDimensionsY.put(mapId, minDimensionY);
	}

	@Override
	public double getTotalAreaMinDimensionX(long mapID) {
		Double value = minDimensionsX.get(mapID);
		if(value != null)
			return value;
		return Double.NaN;
	}

	@Override
	public double getTotalAreaMinDimensionY(long mapID) {
		Double value = minDimensionsY.get(mapID);
		if(value != null)
			return value;
		return Double.NaN;
	}

	@Override
	public void writeToLog(Logger logger) {
		// Returning early skips all string building when debug logging is off.
		if(!logger.isDebugEnabled())
			return;
		logger.debug("PlanningAreaDimensions summary:");
		// The Y lookup always finds a value, because putDimensions fills both maps for each key.
		for(Long mapId : minDimensionsX.keySet())
		{
			logger.debug("Floor:" + mapId + " planning area min dimensions are " + minDimensionsX.get(mapId) + " x " + minDimensionsY.get(mapId) + " m");
		}
	}

}
