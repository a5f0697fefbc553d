package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

/**
 * Initializes weights on a floor-by-floor basis giving
 * more leverage to the locations that match more
 * quantities on the floor.
 */
public class LocationWeightedInitializer {

	/**
	 * @param floorsToCombine not used
	 * @param floorData to initialize
	 * @param qSource to know the supported quantity IDs of slots
	 * @param threshold number of quantities to include with weight 1
	 * @param increment how much each addtl quantity raises the weight
	 */
	public LocationWeightedInitializer(
			DiscreteTopologyLike floorsToCombine,
			SurveyContext floorData,
			SlotQuantitySource qSource,
			int threshold,
			double increment) {
		int maximumCount = floorData.getQuantityService().getLocationDependentQuantityCount();
		// Index is a quantity count: weight 1 up to threshold, then each extra adds increment^k,
		// e.g. threshold 2, increment 0.5, four quantities give [1, 1, 1, 1.5, 1.75].
		double [] thresholdWeights = new double[1+maximumCount];
		double weight = 1;
		int initialThreshold = Math.min(threshold, maximumCount);
		for (int i = 0; i <= initialThreshold; ++i) thresholdWeights[i] = 1;
		for (int i = initialThreshold + 1; i < thresholdWeights.length; ++i) {
			weight *= increment;
			thresholdWeights[i] = thresholdWeights[i-1] + weight;
		}
		DiscreteTopology totalTopology = floorData.getTopology();
		for (int f = 0; f < totalTopology.getSlotCount(); ++f) {
			// weight each slot by the number of quantities measured there
			SlotQuantityModel acceptor = floorData.getFloor(f);
			// This count must not exceed maximumCount.
			int measuredQuantities = qSource.getSlotQuantityIds(f).length;
			// Per-quantity share, e.g. four quantities give 1.75 / 4 = 0.4375; no quantities give
			// 1.
			double weightFactor = measuredQuantities > 0
				? thresholdWeights[measuredQuantities] / measuredQuantities : 1;
			acceptor.filter(new AttenuationVisitor(
				this,
				weightFactor));
		}
	}

}
