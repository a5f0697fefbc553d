/*
 * Hands each createNode caller a new DoubleAccumulator as its SortableNode.
 */
package com.sellenia.routing;

public class DefaultStateFactory implements RouteSource {

	@Override
	public SortableNode createNode() {
		return new DoubleAccumulator();
	}

}
