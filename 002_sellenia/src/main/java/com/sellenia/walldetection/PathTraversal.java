/*
 * Contract for path searches: extend from an edge, then read nodes.
 */
package com.sellenia.walldetection;

public interface PathTraversal<MetaData, Cost> {

    void reset();

    boolean extend(ComponentGraphEdge edge);

    int size();

    GraphNode nodeAt(int index);


}
