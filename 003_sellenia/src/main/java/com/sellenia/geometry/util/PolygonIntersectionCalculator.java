package com.sellenia.geometry.util;

import com.sellenia.geometry.Polygon;

import java.util.List;

/**
 * Intersects polygons with a fixed base polygon.
 */
public interface PolygonIntersectionCalculator {

    Polygon getBasePolygon();

    /**
     * @return the polygons of the part of the given polygon inside the base polygon, each with
     *         its first corner repeated at the end; empty when they do not overlap.
     */
    List calculateIntersection(Polygon polygon);
}
