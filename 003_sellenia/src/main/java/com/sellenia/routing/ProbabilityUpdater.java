package com.sellenia.routing;

class ProbabilityUpdater implements LinkAcceptor {
	SmoothingRingNode lastTarget;
	double lastValue;
	final ConvergenceAnalyzer owner;
	ProbabilityUpdater(ConvergenceAnalyzer convergenceAnalyzer) {
		this.owner = convergenceAnalyzer;
		this.lastValue = 0.0;
	}
	@Override
	public boolean accept(SmoothingRingNode node, ZoneNode candidate, ZoneNode base) {
		lastTarget = node;
		this.lastValue = owner.sink.distance(candidate.getZone(), base.getZone());
		return false;
	}
}
