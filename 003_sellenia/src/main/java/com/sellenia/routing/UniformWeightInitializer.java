/*
 * Fills the first array with one over the first group's size and the second with 0.5; an empty
 * component array throws on construction.
 */
package com.sellenia.routing;

import java.util.Arrays;

class UniformWeightInitializer implements TwoArrayPriorInitializer {
	final Owner parent;
	final SlotGroup[] components;
	private final double weight;

	UniformWeightInitializer(Owner parent, SlotGroup[] components) {
		this.parent = parent;
		this.components = components;
		weight = 1D / components[0].size();
	}

	@Override
	public void evaluate(double[] result1, double[] result2, SampleHistory source, BeliefSearchState monitor) {
		Arrays.fill(result1, weight);
		Arrays.fill(result2, .5);
	}

}
