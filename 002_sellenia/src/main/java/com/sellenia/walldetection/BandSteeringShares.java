/*
 * Supplies the per-band traffic split when band steering is configured. It builds a
 * SimpleFrequencyBandDistribution from the configuration's traffic share in band and forwards each
 * band callback to it. CapacityPlanner picks this split ahead of its own estimate.
 */
package com.sellenia.walldetection;

import com.sellenia.visualization.capacity.BandSteeringConfiguration;
import com.sellenia.wifi.FrequencyBand;

import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

public class BandSteeringShares implements FrequencyBandDistribution{

	@SuppressWarnings("unused")
	private static final Logger	logger									= Logger
			.getLogger("com.sellenia.planning.hotspot.loc.capacity");

	private final SimpleFrequencyBandDistribution
	trafficShareEstimate;

	public BandSteeringShares(BandSteeringConfiguration config) {
		this.trafficShareEstimate = new SimpleFrequencyBandDistribution(config.getTrafficShareInBand());
	}

	@Override
	public void forEachBand(BiConsumer<FrequencyBand, Double> consumer) {
		this.trafficShareEstimate.forEachBand(consumer);
	}

}
