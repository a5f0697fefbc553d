package com.sellenia.walldetection;

import java.util.Set;

/**
 * Lists vertex sets in layers.
 * 
 *
 */
public interface LayeredSets<MetaData, Cost> {

    /**
     * @return number of layers.
     */
    int size();

    /**
     * @param i layer index
     * @return vertex set of layer
     */
    Set<GraphNode> getLayer(int i);

}
