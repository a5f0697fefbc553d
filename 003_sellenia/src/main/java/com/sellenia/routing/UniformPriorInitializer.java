/*
 * Fills a prior with equal weights, one over the number of component groups: 4 groups give 0.25.
 * No groups give an infinite weight.
 */
package com.sellenia.routing;

import java.util.Arrays;

class UniformPriorInitializer implements PriorInitializer {
	final Owner parent;
	final SlotGroup[] components;
	private final double weight;

	UniformPriorInitializer(Owner parent, SlotGroup[] components) {
		this.parent = parent;
		this.components = components;
		weight = 1D / components.length;
	}

	@Override
	public void update(double[] result, SampleHistory source, BeliefSearchState monitor) {
		Arrays.fill(result, weight);
	}

}
