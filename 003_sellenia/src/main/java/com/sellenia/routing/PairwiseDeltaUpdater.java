/*
 * Moves estimates across a topology link by transforming one endpoint's zone value over the time
 * between the endpoints and combining it into the other's.
 */
package com.sellenia.routing;

import java.util.Random;

public class PairwiseDeltaUpdater implements SegmentVisitor {
	private SignalTransform model;
	private Random random;

	public PairwiseDeltaUpdater(SlotModelProvider map) {
		random = new Random();
		this.model = map.getSlotModel();
	}

	/**
	 * Transfers the estimate from an occupied endpoint to the other one; if
	 * neither is occupied the direction is chosen at random.
	 */
	@Override
	public void visit(TopologyLink link, TrellisLinkGraph experiment, RouteAccumulator monitor) {
		MeasurementEndpoint from = link.getFrom(), to = link.getTo();
		// Both occupied means nothing to transfer.
		if (from.isOccupied() && to.isOccupied())
			return;
		// Unoccupied endpoints borrow a node from the pool; a borrowed node must be attached back
		// on every exit, so a failed second borrow returns the first.
		ZoneNode nodeFrom = from.isOccupied() ? from.peekSlot() : experiment.getNodePool().removeRandom(from);
		if (nodeFrom == null)
			return;
		ZoneNode nodeTo = to.isOccupied() ? to.peekSlot() : experiment.getNodePool().removeRandom(to);
		if (nodeTo == null) {
			if (!from.isOccupied())
				experiment.getNodePool().attach(nodeFrom, from);
			return;
		}
		AccumulatingValue quantityFrom = nodeFrom.getZone();
		AccumulatingValue quantityTo = nodeTo.getZone();
		long timeFrom = from.getStartTime();
		long delta = to.getStartTime() - timeFrom;
		// Start times differ by delta, divided by 1000: 2500 gives 2.5.
		double transitTime = delta / 1000D;
		// An occupied source pushes forward in time and an occupied target pushes backward with
		// negative time; when neither is occupied, a coin flip picks the direction.
		if (from.isOccupied()) {
			quantityTo.combine(model.transform(quantityFrom, transitTime));
		} else if (to.isOccupied()) {
			quantityFrom.combine(model.transform(quantityTo, -transitTime));
		} else if (random.nextBoolean())
			quantityFrom.combine(model.transform(quantityTo, -transitTime));
		else
			quantityTo.combine(model.transform(quantityFrom, transitTime));

		if (!from.isOccupied())
			experiment.getNodePool().attach(nodeFrom, from);
		if (!to.isOccupied())
			experiment.getNodePool().attach(nodeTo, to);

	}

}
