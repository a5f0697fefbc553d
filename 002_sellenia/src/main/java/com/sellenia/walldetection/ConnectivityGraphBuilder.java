package com.sellenia.walldetection;

/**
 * Builds an undirected graph as a {@link ComponentGraph} in which every edge is two arcs, one in
 * each direction. Nodes are added with a key, edges between the keys of their nodes.
 */
public interface ConnectivityGraphBuilder<K> {

    /**
     * Adds a node; its index is the number of nodes added before it.
     */
    void addNode(K key, GraphNodeWrapper<?> value);

    /**
     * Adds the edge between two added nodes. Repeated edges and loops are left out.
     */
    void addEdge(K from, K to);

    /**
     * @return this builder, telling the listener about the graph it builds
     */
    ConnectivityGraphBuilder<K> withListener(ClusterListener listener);

    ComponentGraph build();

    ConnectivityGraph<K> build(ClusterListener listener);
}
