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
    GraphEdge2 getReverse(GraphEdge2 e);
}
