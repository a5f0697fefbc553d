/*
 * Sums attenuation over the entries a filter visits for one topology. evaluate stores the
 * topology, zeroes the running total and passes this object to the filter, then returns whatever
 * the matches calls made during that pass added up. For each IdentifiedEntry, matches binds the
 * base value at a randomly drawn source position and adds the model's distance from the topology's
 * sample for that id. Other points add nothing, and matches always returns true.
 */
package com.sellenia.routing;

import java.util.Random;

public class AttenuationAccumulator implements Matcher, ScoreFunction3 {

	private double totalAttenuation = 0.0;
	private ValueLookup currentTopology;
	private PairwiseMetric attenuationModel;
	private AccumulatingValue baseValue;

	private Random random = new Random();

	public AttenuationAccumulator(AccumulatingValue baseValue, PairwiseMetric attenuationModel) {

		this.baseValue = baseValue;
		this.attenuationModel = attenuationModel;
	}


	@Override
	public double evaluate(ValueLookup topology, Filter2 filter) {

		// Both fields are instance state that matches reads, so evaluate calls on one object must
		// not overlap.
		currentTopology = topology;
		totalAttenuation = 0.0;
		filter.accepts(this);

		return totalAttenuation;
	}

	@Override
	public boolean matches(DataMarker labeledPoint) {

		if (labeledPoint instanceof IdentifiedEntry) {

			final IdentifiedEntry markedEntry = (IdentifiedEntry) labeledPoint;
			final long index = markedEntry.getId();
			final AccumulatingValue attenuationSourceSample = currentTopology.getSample(index);

			// Pick a random sample position from the entry's source.
			long samplePositionAttenuation = markedEntry.getSource().toLongValue(random.nextDouble());
			long samplePositionReceiver = samplePositionAttenuation;

			markedEntry.getTag().bindId(samplePositionReceiver, this.baseValue);

			final double attenuation = this.attenuationModel.distance(
					attenuationSourceSample,
					this.baseValue);

			this.totalAttenuation += attenuation;
		}

		return true;
	}

}
