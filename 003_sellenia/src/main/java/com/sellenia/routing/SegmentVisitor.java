/*
 * Callback applied to a TopologyLink along with a TrellisLinkGraph and a RouteAccumulator.
 */
package com.sellenia.routing;

public interface SegmentVisitor {
	public void visit(TopologyLink segment, TrellisLinkGraph reactivator, RouteAccumulator monitor);

}
