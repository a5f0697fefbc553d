/*
 * Collects raw 2D segments with their source IDs and turns them into a planar graph. addEdge only
 * queues a segment. build creates a fresh graph with the stored ID manager and tolerance, finds or
 * creates a point for each endpoint, and inserts each segment through crossing resolution. It then
 * finishes the graph.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.util.id.IdManager;

import java.util.ArrayList;
import java.util.List;

public class EdgeIndexBuilder<SOURCEID>
{
    private List<SourcedEdge<SOURCEID>> edges = new ArrayList<SourcedEdge<SOURCEID>>();

    private IdManager idManager;
    private double tolerance;

    public EdgeIndexBuilder(IdManager idManager, double tolerance)
    {
        this.idManager = idManager;
        this.tolerance = tolerance;
    }

    /**
     * Returns this so that calls can be chained; no geometry is processed until build.
     */
    public EdgeIndexBuilder<SOURCEID> addEdge(Edge2D edge, SOURCEID sourceId)
    {
        edges.add(new SourcedEdge<SOURCEID>(edge, sourceId));
        return this;
    }

    public PlanarGraph<SOURCEID> build()
    {
        PlanarGraphImpl<SOURCEID> result = new PlanarGraphImpl<SOURCEID>(idManager, tolerance);
        for (SourcedEdge<SOURCEID> input : edges)
        {
            IDPoint s = result.findOrCreatePoint(new Point2D(input.edge.x1(), input.edge.y1()));
            IDPoint e = result.findOrCreatePoint(new Point2D(input.edge.x2(), input.edge.y2()));
            result.addPoint(s);
            result.addPoint(e);
            result.resolveCrossings(new IndexedEdge<SOURCEID>(s, e, input.source));
        }
        // finish runs once, after every queued segment has been inserted.
        result.finish();
        return result;
    }
}
