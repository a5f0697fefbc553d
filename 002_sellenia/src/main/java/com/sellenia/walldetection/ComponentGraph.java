package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph with nodes and arcs numbered from 0, built by a
 * {@link ConnectivityGraphBuilder}. Each node may carry a value and the key it was added with.
 */
public class ComponentGraph {

    private static final ComponentGraphEdge[] NO_EDGES = new ComponentGraphEdge[0];

    private final List<GraphNode> nodes = new ArrayList<>();
    private final List<Object> nodeValues = new ArrayList<>();
    private final List<ComponentGraphEdge> edges = new ArrayList<>();
    private final List<List<ComponentGraphEdge>> outgoing = new ArrayList<>();
    private final List<List<ComponentGraphEdge>> incoming = new ArrayList<>();
    private final Map<Object, GraphNode> nodesByKey = new HashMap<>();
    private final Map<Long, ComponentGraphEdge> edgeByNodePair = new HashMap<>();

    /**
     * Adds a node.
     *
     * @param key   the key the node is found by, may be null
     * @param value the value of the node, may be null
     * @return the new node
     */
    public GraphNode addNode(Object key, Object value) {
        GraphNode node = new GraphNode(nodes.size());
        nodes.add(node);
        nodeValues.add(value);
        outgoing.add(new ArrayList<ComponentGraphEdge>());
        incoming.add(new ArrayList<ComponentGraphEdge>());
        if (key != null) {
            nodesByKey.put(key, node);
        }
        return node;
    }

    /**
     * Adds the arc from one node to another unless it already exists.
     *
     * @return the arc
     */
    public ComponentGraphEdge addEdge(int sourceIndex, int targetIndex) {
        ComponentGraphEdge existing = getEdgeBetween(sourceIndex, targetIndex);
        if (existing != null) {
            return existing;
        }
        ComponentGraphEdge edge = new ComponentGraphEdge(edges.size(), nodes.get(sourceIndex), nodes.get(targetIndex));
        edges.add(edge);
        outgoing.get(sourceIndex).add(edge);
        incoming.get(targetIndex).add(edge);
        edgeByNodePair.put(pairKey(sourceIndex, targetIndex), edge);
        return edge;
    }

    private static long pairKey(int source, int target) {
        return ((long) source << 32) | (target & 0xffffffffL);
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public int getEdgeCount() {
        return edges.size();
    }

    public GraphNode getNode(int index) {
        return nodes.get(index);
    }

    public ComponentGraphEdge getEdge(int index) {
        return edges.get(index);
    }

    /**
     * @return the arc from one node to the other, null when there is none
     */
    public ComponentGraphEdge getEdgeBetween(int sourceIndex, int targetIndex) {
        return edgeByNodePair.get(pairKey(sourceIndex, targetIndex));
    }

    /**
     * @return the arcs leaving the node
     */
    public ComponentGraphEdge[] getEdges(int nodeIndex) {
        return getOutgoingEdges(nodeIndex);
    }

    /**
     * @return the arcs leaving the node
     */
    public List<ComponentGraphEdge> getEdgesFrom(int nodeIndex) {
        return Collections.unmodifiableList(outgoing.get(nodeIndex));
    }

    /**
     * @return the arcs leaving the node
     */
    public ComponentGraphEdge[] getEdgesOf(int nodeIndex) {
        return getOutgoingEdges(nodeIndex);
    }

    public ComponentGraphEdge[] getOutgoingEdges(int nodeIndex) {
        return outgoing.get(nodeIndex).toArray(NO_EDGES);
    }

    public ComponentGraphEdge[] getIncomingEdges(int nodeIndex) {
        return incoming.get(nodeIndex).toArray(NO_EDGES);
    }

    /**
     * @return the arcs leaving and entering the node added with the key; empty when there is no
     *         such node
     */
    public ComponentGraphEdge[] getEdgesAt(Object key) {
        GraphNode node = nodesByKey.get(key);
        if (node == null) {
            return NO_EDGES;
        }
        List<ComponentGraphEdge> result = new ArrayList<>(outgoing.get(node.getIndex()));
        result.addAll(incoming.get(node.getIndex()));
        return result.toArray(NO_EDGES);
    }

    /**
     * @return the node values in node order
     */
    public List<Object> getNodes() {
        return getNodeValues();
    }

    /**
     * @return the node values in node order
     */
    public List<Object> getNodeValues() {
        return Collections.unmodifiableList(nodeValues);
    }

    @Override
    public String toString() {
        return "ComponentGraph nodes:" + nodes.size() + " edges:" + edges.size();
    }
}
