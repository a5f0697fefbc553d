package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.io.PrintStream;
import java.util.Set;

/**
 * Generic graph of points and curves of an arbitrary source id.
 *
 * The inner workings of this interface should be compliant with the
 * following planarity constraints:
 *
 * Two segments belonging to the graph can only intersect if they
 * have exactly one common point that must be an extremity of each.
 *
 */
public interface PlanarGraph<SOURCEID>
{
    public int getEdgeCount();
    public int getPointCount();
    public Set<IndexedEdge<SOURCEID>> getEdges();
    public Set<IDPoint> getPoints();
    
    /**
     * Returns an edge that touches both points, or null if there is none.
     */
    public IndexedEdge<SOURCEID> findEdge(final IDPoint from, final IDPoint to);

    /**
     * Checks for the absence of any pairs of edges that intersect
     * in any other way but at common end-points.
     *
     * @return True if no violation has been found of the defined
     * planarity constraints.
     */
    public boolean verify();

    /**
     * Debugging output hook.
     */
    public void writeDebug(final PrintStream stats1, final PrintStream stats2,
        final PrintStream flow1, final PrintStream flow2, final double total);

    /**
     * Writes each edge in its own dump format, with a running index.
     */
    public void writeEdges(PrintStream stream);

    /**
     * Outputs the end point coordinates and ids of each edge.
     */
    public void writeCoordinates(PrintStream stream);

    /**
     * Lists the stored edges, one per line.
     */
    @Override
    public String toString();
}
