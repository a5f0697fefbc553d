/*
 * A LinkAcceptor that records the last endpoint and the owner's metric distance between the
 * candidate and base zones, then rejects the link by returning false.
 */
package com.sellenia.routing;

class ProbabilityUpdater implements LinkAcceptor {
	MeasurementEndpoint lastTarget;
	double lastValue;
	final ConvergenceAnalyzer owner;
	ProbabilityUpdater(ConvergenceAnalyzer convergenceAnalyzer) {
		this.owner = convergenceAnalyzer;
		this.lastValue = 0.0;
	}
	@Override
	public boolean accept(MeasurementEndpoint node, ZoneNode candidate, ZoneNode base) {
		lastTarget = node;
		this.lastValue = owner.metric.distance(candidate.getZone(), base.getZone());
		return false;
	}
}
