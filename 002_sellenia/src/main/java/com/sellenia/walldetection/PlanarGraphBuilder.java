/*
 * Collects raw edges and turns them into a PlanarGraphImpl whose endpoints are snapped together
 * within the tolerance. addEdge only queues entries; build then runs two passes. The first pass
 * snaps or creates each entry's endpoints and registers them, dropping entries whose ends land on
 * one point. The second inserts each kept edge. build never resets the dropped counter, so
 * repeated builds add to it.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.progress.AbstractCancelableSingleTaskComponent;
import com.sellenia.progress.CancelableSingleTaskComponent;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;
import com.sellenia.util.id.IdManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Extracts an undirected graph from a set of edges using a merge
 * proximity constraint to join nearby point positions.
 *
 */
public class PlanarGraphBuilder<SOURCEID> extends AbstractCancelableSingleTaskComponent
    implements CancelableSingleTaskComponent
{
    private List<EdgeEntry<SOURCEID>> edges;
    private List<EdgeEntry<SOURCEID>> pendingEdges;
    private IdManager idManager;
    private double tolerance;
    private EdgeIndex<SOURCEID> index;
    private int cellCountX;
    private int cellCountY;
    private double cellSize;
    private Logger logger;
    private Counter droppedCount = new Counter();

    public PlanarGraphBuilder(final IdManager idManager, final int cellCountX,
        final int cellCountY, final double cellSize, final double tolerance)
    {
        edges = new ArrayList<EdgeEntry<SOURCEID>>();
        pendingEdges = new ArrayList<EdgeEntry<SOURCEID>>();
        
        this.idManager = idManager;
        this.cellCountX = cellCountX;
        this.cellCountY = cellCountY;
        this.cellSize = cellSize;
        this.tolerance = tolerance;
    }

    public int getDroppedCount()
    {
        return droppedCount.getValue();
    }

    public void setLogger(final Logger logger)
    {
        this.logger = logger;
    }

    public PlanarGraphBuilder<SOURCEID> addEdge(final Edge2D edge, final SOURCEID sourceId)
    {
        edges.add(new EdgeEntry<SOURCEID>(edge, sourceId));
        return this;
    }
    
    public PlanarGraph<SOURCEID> build() throws TaskCanceledException
    {
        // Fewer than 1000 entries use a plain list index. Larger inputs use a grid sized by the
        // constructor's cell counts and cell size.
        if (edges.size() < 1000) {
            index = new ListEdgeIndex<SOURCEID>();
        }
        else {
            index = new GridEdgeIndex<SOURCEID>();
            index.init(cellCountX, cellCountY, cellSize, edges.size());
        }
        
        final PlanarGraphImpl<SOURCEID> graph = new PlanarGraphImpl<SOURCEID>(index, idManager, tolerance);
        graph.setLogger(logger);

        int done = 0;
        final List<IndexedEdge<SOURCEID>> normalized =
            new ArrayList<IndexedEdge<SOURCEID>>();
        // Each entry is counted twice, once when its points are resolved and once when it is
        // inserted, so total covers both passes.
        final double total = 2 * (edges.size() + pendingEdges.size());
        final Set<IndexedEdge<SOURCEID>> pending = new HashSet<IndexedEdge<SOURCEID>>();
        
        for (final EdgeEntry<SOURCEID> next : edges) {
            final IDPoint p0 = graph.findOrCreatePoint(new Point2D(next.edge.x1(), next.edge.y1()));
            final IDPoint p1 = graph.findOrCreatePoint(new Point2D(next.edge.x2(), next.edge.y2()));
            // Suppose the tolerance is 0.01 and a point already exists at (0,0). An entry from
            // (0,0) to (0.005,0) resolves both ends to that point, so it is counted as dropped and
            // never becomes an edge.
            if (p0.equals(p1)) {
                droppedCount.update(1);
                continue;
            }
            
            // Points are registered only after both lookups, so endpoints of later entries can
            // snap onto them.
            graph.addPoint(p0);
            graph.addPoint(p1);
            normalized.add(new IndexedEdge<SOURCEID>(p0, p1, next.sourceId));

            super.progressDone(done++, total);
        }

        for (final EdgeEntry<SOURCEID> next : pendingEdges) {
            final IDPoint p0 = graph.findOrCreatePoint(new Point2D(next.edge.x1(), next.edge.y1()));
            final IDPoint p1 = graph.findOrCreatePoint(new Point2D(next.edge.x2(), next.edge.y2()));
            if (p0.equals(p1)) {
                droppedCount.update(1);
                continue;
            }
            
            graph.addPoint(p0);
            graph.addPoint(p1);
            final IndexedEdge<SOURCEID> ie = new IndexedEdge<SOURCEID>(p0, p1, next.sourceId);
            normalized.add(ie);
            pending.add(ie);
            
            super.progressDone(done++, total);
        }

        for (final IndexedEdge<SOURCEID> next : normalized) {
            // Entries from pendingEdges go through addEdge, which skips an edge when an
            // intersection visitor flags it. All other entries go through resolveCrossings, which
            // splits crossing edges before inserting them.
            if (pending.contains(next)) {
                graph.addEdge(next);
            }
            else {
                graph.resolveCrossings(next);
            }
            super.progressDone(done++, total);
        }
        
        graph.finish();
        return graph;
    }
}
