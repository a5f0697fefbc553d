/*
 * Provider that stores a topology, a component setup, a threshold and a weight, and builds a new
 * SlotPathInterpolator from them on each provide call.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public class TopologyModelProvider implements Provider {
	private DiscreteTopology topology;
	private ComponentSetup quantities;
	private double threshold;
	private double weight;
	
	public TopologyModelProvider(DiscreteTopology topology,
								 ComponentSetup quantities, 
								 double threshold, 
								 double weight) {
		this.topology = topology;
		this.quantities = quantities;
		this.threshold = threshold;
		this.weight = weight;
	}
	
	public PairUpdater provide() {
		// Each call returns a new interpolator, and all of them share the same topology and setup
		// references.
		return new SlotPathInterpolator(topology,quantities,threshold,weight);
	}
}
