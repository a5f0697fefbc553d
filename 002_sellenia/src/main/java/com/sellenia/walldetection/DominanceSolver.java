package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.Map;

/**
 * Computes the dominance (Voronoi) regions of points within a boundary.
 */
public interface DominanceSolver<T> {

    void setPoints(Map<T, Point2D> points, Polygon2D boundary);

    DominanceMap<T> computeDominanceMap();

    /**
     * @return the region of the target in the map; null when it has none
     */
    Polygon2D getDominanceArea(T target, DominanceMap<T> map);
}
