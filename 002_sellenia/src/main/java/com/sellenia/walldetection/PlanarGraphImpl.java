package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.util.Flag;
import com.sellenia.util.id.IdManager;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Point and edge collection that preserves its planarity properties.
 * <p/>
 * This implementation will drop edges not longer than the merge distance.
 *
 */
public class PlanarGraphImpl<SOURCEID> implements PlanarGraph<SOURCEID>
{
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private IdManager idManager;
    
    // Spatial index for points and edges
    private EdgeIndex<SOURCEID> index;
    
    // Mapping from points to all edges that reference the point
    private final Map<IDPoint, Set<IndexedEdge<SOURCEID>>> pointEdges =
        new HashMap<IDPoint, Set<IndexedEdge<SOURCEID>>>();

    // Edges already seen, used to reject duplicates
    private final Set<IndexedEdge<SOURCEID>> acceptedEdges = new HashSet<IndexedEdge<SOURCEID>>();

    // Edges stored in the graph
    private final Set<IndexedEdge<SOURCEID>> edges = new HashSet<IndexedEdge<SOURCEID>>();

    // Points within this distance are merged and edges not longer
    // than this distance are dropped.
    final double tolerance;

    /**
     * An edge this limiter refuses in resolveCrossings is skipped and never inserted.
     */
    private final OccurrenceLimiter<IndexedEdge<SOURCEID>> edgeQueue =
        new OccurrenceLimiter<IndexedEdge<SOURCEID>>(10);
    
    private boolean closed = false;
    
    private Optional<Logger> logger = Optional.empty();

    /**
     * Builds a default planar graph based on a plain edge list.
     */
    public PlanarGraphImpl(final IdManager idManager, final double tolerance)
    {
        this(new ListEdgeIndex<SOURCEID>(), idManager, tolerance);
    }
    
    public PlanarGraphImpl(final EdgeIndex<SOURCEID> index, final IdManager idManager, final double tolerance)
    {
        this.index = index;
        this.idManager = idManager;
        this.tolerance = tolerance;
    }
    
    /**
     * Registers a point with an empty edge set and adds it to the index. A point already present
     * is left as is.
     */
    public void addPoint(final IDPoint point)
    {
        if (!pointEdges.containsKey(point)) {
            pointEdges.put(point, new HashSet<IndexedEdge<SOURCEID>>());
            index.addPoint(point);
        }
    }

    @Override
    public int getEdgeCount()
    {
        return edges.size();
    }

    @Override
    public int getPointCount()
    {
        return pointEdges.size();
    }

    @Override
    public Set<IndexedEdge<SOURCEID>> getEdges()
    {
        return Collections.unmodifiableSet(edges);
    }

    @Override
    public Set<IDPoint> getPoints()
    {
        return Collections.unmodifiableSet(pointEdges.keySet());
    }

    private void insertEdge(final IndexedEdge<SOURCEID> edge)
    {
        // Edges that collapse onto one point or are no longer than tolerance are rejected, so
        // every stored edge is longer than tolerance.
        if (edge.getStart().equals(edge.getEnd()) || edge.getLength() <= tolerance) {
            return;
        }
        edges.add(edge);
        // Marking the edge accepted makes later addEdge and resolveCrossings calls for an equal
        // edge do nothing.
        acceptedEdges.add(edge);
        attachEdge(edge.getStart(), edge);
        attachEdge(edge.getEnd(), edge);
        index.addEdge(edge);
    }

    /**
     * Creates the point's entry and indexes the point if that end was never passed to addPoint.
     */
    private void attachEdge(final IDPoint point, final IndexedEdge<SOURCEID> edge)
    {
        Set<IndexedEdge<SOURCEID>> addr = pointEdges.get(point);
        if (addr == null) {
            addr = new HashSet<IndexedEdge<SOURCEID>>();
            pointEdges.put(point, addr);
            index.addPoint(point);
        }
        addr.add(edge);
    }
    
    /**
     * The edge stays in acceptedEdges, so an equal edge offered later is still ignored. Its
     * endpoints stay in the graph even when no edge is left on them.
     */
    void removeEdge(final IndexedEdge<SOURCEID> edge)
    {
        edges.remove(edge);
        index.removeEdge(edge);
        Set<IndexedEdge<SOURCEID>> addr = pointEdges.get(edge.getStart());
        if (addr != null)
            addr.remove(edge);
        addr = pointEdges.get(edge.getEnd());
        if (addr != null)
            addr.remove(edge);
    }

    /**
     * Finds a point within the collapse tolerance distance of the
     * specified point.  If none exists, a new point is created and
     * returned.
     *
     * @param target Point to find or add.
     * @return Merged point or a new point at the target position.
     */
    protected IDPoint findOrCreatePoint(final Point2D target)
    {
        // Returns the first point the index reports within tolerance, which is not necessarily the
        // closest one.
        final IDPoint p = findNearbyPoint(target);
        if (p != null) {
            return p;
        }
        
        // The new point is neither stored nor indexed. Callers must pass it to addPoint so that
        // later lookups can snap onto it.
        return new IDPoint(target, idManager.createId());
    }

    private IDPoint findNearbyPoint(final Point2D target)
    {
        // The one-element array lets the visitor hand back its match.
        final IDPoint[] snap = new IDPoint[] { null };
        index.checkPoints(target, tolerance, new PointSnapVisitor(this, target, snap));
        return snap[0];
    }

    /**
     * Unlike resolveCrossings, this drops an edge whole, without splitting, if it crosses or
     * overlaps any stored edge other than at a shared endpoint.
     */
    public void addEdge(final IndexedEdge<SOURCEID> edge)
    {
        if (edge.getLength() <= tolerance) {
            // Degenerate within collapse tolerance
            return;
        }

        if (acceptedEdges.contains(edge)) {
            return;
        }

        final Flag flag = new Flag();
        index.checkEdges(edge, new EdgeIntersectionVisitor(this, edge, flag));
        
        if (!flag.isRaised()) {
            resolveCrossings(edge);
        }
    }

    /**
     * Splits additional edges to ensure that the specified edge
     * does not cross any other edge.  Edges not longer than the
     * tolerance and edges already seen are dropped.
     *
     * @param edge Edge to add to the graph.
     * @return Always zero.
     */
    public int resolveCrossings(final IndexedEdge<SOURCEID> edge)
    {
        if (edge.getLength() <= tolerance) {
            // Degenerate within collapse tolerance
            return 0;
        }

        if (acceptedEdges.contains(edge)) {
            // Duplicate
            return 0;
        }
        
        // Prevents this exact same segment from being processed again
        acceptedEdges.add(edge);
        
        final EdgeBuffer pending = new EdgeBuffer(this);
        pending.add(edge);
        
        final Flag flag = new Flag();
        while (!pending.isEmpty()) {
            final IndexedEdge<SOURCEID> test = pending.poll();
            // An edge the limiter refuses is dropped without being inserted.
            if (!edgeQueue.accept(test)) {
                continue;
            }

            flag.reset();
            pending.clearPending();
            index.checkEdges(test, new EdgeCrossingSplitter(this, test, flag, pending));
            pending.flushPending();
            
            if (!flag.isRaised()) {
                // No conflict was flagged, so $test can be inserted
                insertEdge(test);
            }
        }
        
        return 0;
    }

    /**
     * Finds an edge that touches both specified points.
     * 
     * @return Matching edge, or null if none exists.
     */
    @Override
    public IndexedEdge<SOURCEID> findEdge(final IDPoint v1, final IDPoint v2)
    {
        // v1 must be a point of this graph, and only edges attached to v1 are searched.
        for (IndexedEdge<SOURCEID> candidate : pointEdges.get(v1)) {
            if (candidate.touches(v1) && candidate.touches(v2))
                return candidate;
        }
        
        return null;
    }
    
    public void finish()
    {
        index.reportStatistics();
    }

    /**
     * Checks that the edge collection has no bogus crossings.
     */
    @Override
    public boolean verify()
    {
        final Flag flag = new Flag();
        // The flag is never reset between edges, which is enough because the loop returns on the
        // first raise.
        for (IndexedEdge<SOURCEID> a : getEdges()) {
            index.checkEdges(a, new EdgeCrossingChecker(this, a, flag));
            if (flag.isRaised())
                return false;
        }
            
        return true;
    }

    /**
     * Writes nothing.
     */
    @Override
    public void writeDebug(final PrintStream stats1, final PrintStream stats2,
        final PrintStream flow1, final PrintStream flow2, final double total)
    {
    }

    @Override
    public void writeEdges(final PrintStream stream)
    {
        int i = 0;
        for (IndexedEdge<SOURCEID> edge : edges) {
            edge.dump(stream, i);
            i++;
        }
    }

    @Override
    public void writeCoordinates(final PrintStream stream)
    {
        for (IndexedEdge<SOURCEID> edge : edges) {
            // Two lines are written per edge, so a point shared by several edges is printed once
            // for each of them.
            stream.println(edge.getStart().getX() + "\t" + edge.getStart().getY() + "\t" + edge.getStart().getID());
            stream.println(edge.getEnd().getX() + "\t" + edge.getEnd().getY() + "\t" + edge.getEnd().getID());
        }
    }

    public void setLogger(final Logger logger)
    {
        // A null logger is accepted and stored as empty.
        this.logger = Optional.ofNullable(logger);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("Planar graph:");
        sb.append(LINE_SEPARATOR);
        
        for (IndexedEdge<SOURCEID> edge : edges) {
            sb.append(edge.toString());
            sb.append(LINE_SEPARATOR);
        }

        return sb.toString();
    }
}
