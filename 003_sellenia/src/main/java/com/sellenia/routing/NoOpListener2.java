package com.sellenia.routing;

/**
 * Discards every result; usable where a handler is required but nothing should happen.
 */
final class NoOpListener2 implements ObservationHandler {
	@Override
	public void handle(EdgeEndpoints sourceId, TopologyResult results) {
		// NOOP
	}
}
