package com.sellenia.walldetection;

import java.util.Map;

/**
 * A built graph with its nodes by key.
 *
 * @param <K> type of the node keys
 */
public class ConnectivityGraph<K> implements GraphBuildResult {

    private final ComponentGraph graph;
    private final Map<K, GraphNode> nodesByKey;

    public ConnectivityGraph(ComponentGraph graph, Map<K, GraphNode> nodesByKey) {
        this.graph = graph;
        this.nodesByKey = nodesByKey;
    }

    @Override
    public ComponentGraph getGraph() {
        return graph;
    }

    @Override
    public Map<K, GraphNode> getMap() {
        return nodesByKey;
    }
}
