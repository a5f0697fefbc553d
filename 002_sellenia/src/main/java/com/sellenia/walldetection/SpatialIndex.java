package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;

/**
 * This spatial index provides methods for adding and querying 2D rectilinear segments.
 */
public interface SpatialIndex<T extends Edge2D> {
    /**
     * Initialize grid
     */
    public void initGrid(int maxX, int maxY, int numberOfEdges, double maxDistanceToGroupPixels);
    /**
     * Adds segment to the grid index.
     * @param element to add
     */
    void add(T element);

    /**
     * Execute query, passing candidates to the filter until it returns false.
     */
    void query(Edge2D query, EdgeFilter<T> filter);
}
