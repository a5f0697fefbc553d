/*
 * Test applied to a graph edge together with its WallFragment info.
 */
package com.sellenia.walldetection;

public interface EdgeInfoPredicate {

	public boolean accepts(GraphEdge graphEdge, WallFragment wallFragment);

}
