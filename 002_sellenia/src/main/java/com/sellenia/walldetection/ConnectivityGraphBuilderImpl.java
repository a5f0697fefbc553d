package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@link ConnectivityGraphBuilder}.
 */
public class ConnectivityGraphBuilderImpl<K> implements ConnectivityGraphBuilder<K> {

    private final Map<K, GraphNodeWrapper<?>> nodes = new LinkedHashMap<>();
    private final List<K[]> edges = new ArrayList<>();
    private final List<ClusterListener> listeners = new ArrayList<>();

    @Override
    public void addNode(K key, GraphNodeWrapper<?> value) {
        if (nodes.containsKey(key)) {
            throw new IllegalArgumentException("Node added twice: " + key);
        }
        nodes.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addEdge(K from, K to) {
        edges.add((K[]) new Object[] { from, to });
    }

    @Override
    public ConnectivityGraphBuilder<K> withListener(ClusterListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public ComponentGraph build() {
        return buildGraph(null).getGraph();
    }

    @Override
    public ConnectivityGraph<K> build(ClusterListener listener) {
        return buildGraph(listener);
    }

    private ConnectivityGraph<K> buildGraph(ClusterListener extraListener) {
        ComponentGraph graph = new ComponentGraph();
        Map<K, GraphNode> nodesByKey = new LinkedHashMap<>();
        for (Map.Entry<K, GraphNodeWrapper<?>> entry : nodes.entrySet()) {
            Object value = entry.getValue() != null ? entry.getValue().getValue() : null;
            nodesByKey.put(entry.getKey(), graph.addNode(entry.getKey(), value));
        }
        for (K[] edge : edges) {
            GraphNode from = nodesByKey.get(edge[0]);
            GraphNode to = nodesByKey.get(edge[1]);
            if (from == null || to == null) {
                throw new IllegalArgumentException("Edge between unknown nodes: " + edge[0] + " - " + edge[1]);
            }
            if (from.getIndex() == to.getIndex()) {
                continue;
            }
            graph.addEdge(from.getIndex(), to.getIndex());
            graph.addEdge(to.getIndex(), from.getIndex());
        }
        for (ClusterListener listener : listeners) {
            listener.onComponent(graph);
        }
        if (extraListener != null) {
            extraListener.onComponent(graph);
        }
        int index = 0;
        for (GraphNodeWrapper<?> wrapper : nodes.values()) {
            if (wrapper != null) {
                wrapper.attach(index);
            }
            index++;
        }
        return new ConnectivityGraph<>(graph, nodesByKey);
    }
}
