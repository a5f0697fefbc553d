/*
 * Spatial lookup for points and edges. init describes the area and the expected load, and the
 * check methods pass candidates to a predicate that stops the scan by returning false.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;

public interface EdgeIndex<SOURCEID>
{
    void init(int xSize, int ySize, double tolerance, int estimatedEdgeCount);

    void addPoint(IDPoint point);

    void addEdge(IndexedEdge<SOURCEID> edge);

    void removeEdge(IndexedEdge<SOURCEID> edge);

    void checkEdges(IndexedEdge<SOURCEID> edge, EdgePredicate<SOURCEID> predicate);

    void checkPoints(Point2D point, double radius, PointPredicate predicate);

    void reportStatistics();
}
