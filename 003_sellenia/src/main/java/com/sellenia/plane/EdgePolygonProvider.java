package com.sellenia.plane;

import com.sellenia.geometry.Polygon;

/**
 * The footprint polygons of the edges (walls) of a plane graph.
 */
public interface EdgePolygonProvider {

    /** @return the polygon the edge covers, or null when the edge is unknown or incomplete. */
    Polygon getEdgePolygon(Object edgeId);

    void addListener(EdgePolygonListener listener);

    void removeListener(EdgePolygonListener listener);
}
