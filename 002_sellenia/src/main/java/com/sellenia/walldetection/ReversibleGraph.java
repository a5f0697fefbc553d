package com.sellenia.walldetection;

/**
 * Graph where arcs know their reverse counterparts.
 * 
 */
public interface ReversibleGraph {

    /**
     * @return graph topoogy
     */
    ComponentGraph getTopology();
    
    /**
     * @param e arc
     * @return arc in reverse direction of e
     */
    ComponentGraphEdge getReverse(ComponentGraphEdge e);
}
