package com.sellenia.routing;

/**
 * Callback that logs a frozen point and forwards it to the DeepRouteManager as a route point.
 */
class FrozenCallback implements TransitionFunction {
	final DeepRouteManager frozenListener;

	FrozenCallback(DeepRouteManager frozenLocationListener) {
		this.frozenListener = frozenLocationListener;
	}

	@Override
	public boolean transition(long offset, long weight, AccumulatingValue value, int id, long previous,
			double rawWeight) {
		System.err.println("### FROZEN: target=" + offset + " time=" + weight + " convergence=" + rawWeight + " ###");

		// value must be a SlotLinkEntry, otherwise this throws ClassCastException.
		int locId = ((SlotLinkEntry) value).resolveSlotId();
		frozenListener.addRoutePoint(locId, offset, weight);
		// Always returns true once the point has been added.
		return true;
	}
}
