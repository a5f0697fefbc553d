package com.sellenia.plane;

/**
 * Told when the properties (width, absorption) of an edge change.
 */
public interface EdgePropertiesListener {

    void edgePropertiesUpdated(Object edgeId);
}
