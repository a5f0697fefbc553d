/*
 * Brute-force index backed by two hash sets. init does nothing. Edge checks offer every stored
 * edge to the predicate, and point checks offer every stored point within the radius, stopping
 * when the predicate returns false.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;

import java.util.HashSet;
import java.util.Set;

public class ListEdgeIndex<SOURCEID> implements EdgeIndex<SOURCEID>
{
    private Set<IndexedEdge<SOURCEID>> edges = new HashSet<IndexedEdge<SOURCEID>>();
    private Set<IDPoint> points = new HashSet<IDPoint>();

    @Override
    public void init(int xSize, int ySize, double targetCellSize, int estimatedEdgeCount)
    {

    }

    @Override
    public void addEdge(IndexedEdge<SOURCEID> edge)
    {
        edges.add(edge);
    }

    @Override
    public void removeEdge(IndexedEdge<SOURCEID> edge)
    {
        edges.remove(edge);
    }

    @Override
    public void checkEdges(IndexedEdge<SOURCEID> edge, EdgePredicate<SOURCEID> predicate)
    {
        // There is no spatial filtering: the query edge is not consulted, so every stored edge is
        // offered.
        for (IndexedEdge<SOURCEID> test : edges)
        {
            if (!predicate.accepts(test))
            {
                return;
            }
        }
    }

    @Override
    public void addPoint(IDPoint point)
    {
        points.add(point);
    }

    @Override
    public void checkPoints(Point2D point, double radius, PointPredicate predicate)
    {
        for (IDPoint test : points)
        {
            double distance = test.distance(point);
            // The test is inclusive: a point at exactly the radius from the center is offered.
            if (distance <= radius)
            {
                if (!predicate.accepts(test))
                {
                    return;
                }
            }
        }
    }

    @Override
    public void reportStatistics()
    {
    }

}
