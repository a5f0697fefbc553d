package com.sellenia.routing;

import java.util.Random;

/**
 * Queues an event on a link that spreads samples over both of its endpoints.
 */
public class RandomSpreader implements ResultListener {
	SignalTransform source;
	Random random;
	public RandomSpreader(SlotModelProvider sp) {
		random = new Random();
		source = sp.getSlotModel();
	}
	public void onResult(TopologyLink link, double p, ParticlePool log) {
		if (link.getOpCount() == 0) return; // avoid div by zero error
		MeasurementEndpoint rf1 = link.getFrom();
		MeasurementEndpoint rf2 = link.getTo();
		// Sequence numbers and counts are taken now, when the event is queued, not when it runs.
		long seq1 = rf1.getStartTime();
		long seq2 = rf2.getStartTime();
		// p is split over the link's operations: 20 slots, p 0.6 and 3 ops give 20 * 0.2 = 4.
		int c1 = (int) (rf1.getSlotCount() * (p / link.getOpCount()));
		int c2 = (int) (rf2.getSlotCount() * (p / link.getOpCount()));
		link.accepts(new ContextSwitchHandler(this, rf1, seq1, c1, log, rf2, seq2, c2));
	}
}
