package com.sellenia.routing;

/**
 * Observation handler that ignores every call.
 */
final class NoOpObservationHandler implements ObservationHandler {
	@Override
	public void handle(EdgeEndpoints sourceId, TopologyResult results) {
		// NOOP
	}
}
