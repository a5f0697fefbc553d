package com.sellenia.plane;

/**
 * Told when the polygon of an edge appears, changes or disappears.
 */
public interface EdgePolygonListener {

    void edgeAdded(Object edgeId);

    void edgeUpdated(Object edgeId);

    void edgeRemoved(Object edgeId);

    void allEdgesRemoved();
}
