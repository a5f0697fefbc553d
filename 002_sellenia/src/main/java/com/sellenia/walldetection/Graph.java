package com.sellenia.walldetection;

import java.util.Collection;
import java.util.Set;

/**
 * Read access to the nodes and edges of a {@link ConflictGraph}.
 */
public interface Graph {

    Set<Key> getKeys();

    Set<Arc> getArcs();

    /**
     * @return the edges at the node
     */
    Collection<Arc> get(Key node);

    GraphEdge getEdge(Arc arc);

    Assignment getAssignment(Key node);

    /**
     * @return true when an edge joins the two nodes
     */
    boolean isConnected(Key node1, Key node2);
}
