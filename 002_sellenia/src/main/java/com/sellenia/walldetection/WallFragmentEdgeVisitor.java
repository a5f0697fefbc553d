/*
 * Edge predicate that copies wall fragment edges into a planar graph builder. It looks up the link
 * points of both end nodes and adds an Edge2D between their IDPoints, tagged with the fragment. An
 * edge with a missing end point is skipped and counted as a WallFragmentEndpointMissing warning on
 * the owning stage. It returns true for every edge.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;

import java.util.Set;

class WallFragmentEdgeVisitor implements EdgeInfoPredicate {
  final WallFragmentGraph model;
  final PlanarGraphBuilder<WallFragment> graphBuilder;
  final WallSegmentStage owner;

  WallFragmentEdgeVisitor(WallSegmentStage owner, WallFragmentGraph model, PlanarGraphBuilder<WallFragment> graphBuilder) {
    this.owner = owner;
    this.model = model;
    this.graphBuilder = graphBuilder;
  }

  @Override
  public boolean accepts(GraphEdge edge, WallFragment edgeInfo) {
    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
      WallDetectorLogger.getDebugLogger().trace("edge:" + edge + " info:" + edgeInfo);
    }
    WallFragmentLinkPoint node1 = model.getNodeInfo(edge.getNode1());
    WallFragmentLinkPoint node2 = model.getNodeInfo(edge.getNode2());

    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
      WallDetectorLogger.getDebugLogger().trace("node1:" + edge.getNode1() + " linkPoint:" + node1);
      WallDetectorLogger.getDebugLogger().trace("node2:" + edge.getNode2() + " linkPoint:" + node2);
    }

    IDPoint p1 = node1.getLinkIdPoint();
    IDPoint p2 = node2.getLinkIdPoint();
    // A missing point only adds a warning, so the graph is built without that fragment rather than
    // failing.
    if (p1 == null || p2 == null) {
      owner.componentMetrics.addWarning(owner.getName(), "WallFragmentEndpointMissing", 1);
    }
    else {
      graphBuilder.addEdge(new Edge2D(p1, p2), edgeInfo);
    }

    return true;
  }
}
