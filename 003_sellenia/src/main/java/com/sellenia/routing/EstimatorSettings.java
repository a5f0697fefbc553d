/*
 * Holds estimator tuning values with built-in defaults and lets an Avalon Configuration override
 * them. configure reads each value from a child element of the same name and passes the current
 * field as the fallback, so absent children keep the default. The two estimate types are parsed by
 * PositionEstimateType.valueOf.
 */
package com.sellenia.routing;

import com.sellenia.positioning.estimate.PositionEstimateType;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class EstimatorSettings implements Configurable {

	int maxNeighbors = 100;

	int rootSlotCount = 15;

	/**
	 * The maximum number of points in a position point cloud.
	 */
	int maxCloudSize = 10;

	/**
	 * The minimum radius assigned to each position on the map
	 */
	float minRadius = 0.5f;

	boolean optimizeQuality = true;

	float minHypoProbSum = 0.99f;

	int maxHypoCount = 5;

	float slotProbLimit = 0.01f;

	PositionEstimateType defaultEstimateType = PositionEstimateType.XY_IN_ZONE_ESTIMATE;

	PositionEstimateType forcedEstimateType = null;

	public void configure(Configuration config) throws ConfigurationException {
		maxNeighbors = config.getChild("maxNeighbors").getValueAsInteger(
				maxNeighbors);
		rootSlotCount = config.getChild("rootSlotCount").getValueAsInteger(
				rootSlotCount);
		maxCloudSize = config.getChild("maxCloudSize").getValueAsInteger(
				maxCloudSize);
		minRadius = config.getChild("minRadius").getValueAsFloat(minRadius);
		optimizeQuality = config.getChild("optimizeQuality").getValueAsBoolean(
				optimizeQuality);
		minHypoProbSum = config.getChild("minHypoProbSum").getValueAsFloat(
				minHypoProbSum);
		maxHypoCount = config.getChild("maxHypoCount").getValueAsInteger(
				maxHypoCount);
		slotProbLimit = config.getChild("slotProbLimit").getValueAsFloat(
				slotProbLimit);

		// getChild without a flag returns an empty child when absent, so this null check does not
		// trigger; an empty value or an unknown name is swallowed and the default type stays.
		Configuration defaultType = config.getChild("defaultEstimateType");
		if (defaultType != null) {
			try {
				defaultEstimateType = PositionEstimateType.valueOf(defaultType
						.getValue());
			} catch (Exception e) {
				// ignore
			}
		}

		// Passing false makes getChild return null when the child is absent, leaving
		// forcedEstimateType null.
		Configuration forcedType = config.getChild("forcedEstimateType", false);
		if (forcedType != null) {
			try {
				forcedEstimateType = PositionEstimateType.valueOf(forcedType
						.getValue());
			} catch (IllegalArgumentException e) {
				// An unknown name fails configuration here, whereas other exceptions, such as a
				// missing value, are ignored.
				throw new ConfigurationException(
						"Unknown forcedEstimateType: " + e.getMessage());
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
