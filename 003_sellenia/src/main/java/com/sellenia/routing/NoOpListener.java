/*
 * EventHandler whose handle ignores every TopologyResult passed to it.
 */
package com.sellenia.routing;

final class NoOpListener implements EventHandler {
	@Override
	public void handle(TopologyResult range) { }
}
