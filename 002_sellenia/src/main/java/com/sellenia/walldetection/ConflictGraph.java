package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.List;

/**
 * An undirected graph whose nodes and edges are numbered as they are added, with a
 * {@link ClusterModel} view. Edges can be moved from one end node to another and nodes merged
 * into clusters. A {@link WallGraph} listener is told about nodes and edges the graph drops
 * itself.
 */
public class ConflictGraph {

    private final ClusterModel model = new ClusterModel();
    private int nextNodeId;
    private int nextEdgeId;
    private WallGraph listener;

    public void setListener(WallGraph listener) {
        this.listener = listener;
    }

    public ClusterModel getClusterModel() {
        return model;
    }

    /**
     * @return the edges as a search request: every edge costs 1, an unknown edge blocks
     */
    public SearchRequest getGraph() {
        return arc -> model.getEdge(arc) != null ? Double.valueOf(1.0) : Double.valueOf(Double.POSITIVE_INFINITY);
    }

    /**
     * Adds a node without a value.
     */
    public Assignment createAssignment() {
        return addNode(null);
    }

    public Assignment addNode() {
        return addNode(null);
    }

    /**
     * Adds a node carrying the value.
     */
    public Assignment addNode(Object value) {
        Assignment node = new Assignment(new Key(nextNodeId++), value);
        model.addNode(node);
        return node;
    }

    /**
     * Adds an edge between two nodes of the graph.
     *
     * @throws GraphException when a node is not in the graph or both are the same
     */
    public GraphEdge addEdge(Assignment node1, Assignment node2) throws GraphException {
        if (model.getAssignment(node1.getKey()) == null || model.getAssignment(node2.getKey()) == null) {
            throw new GraphException("Edge between nodes not in the graph: " + node1 + " - " + node2);
        }
        if (node1.getKey().equals(node2.getKey())) {
            throw new GraphException("Edge from a node to itself: " + node1);
        }
        GraphEdge edge = new GraphEdge(new Arc(nextEdgeId++), model.getAssignment(node1.getKey()),
                model.getAssignment(node2.getKey()));
        model.addEdge(edge);
        return edge;
    }

    /**
     * Joins two nodes with an edge unless they are joined already.
     */
    public void connect(Assignment node1, Assignment node2) throws GraphException {
        if (node1 == null || node2 == null) {
            throw new GraphException("Cannot connect a missing node");
        }
        if (!model.isConnected(node1.getKey(), node2.getKey())) {
            addEdge(node1, node2);
        }
    }

    /**
     * Merges the clusters of the two nodes.
     *
     * @return the representative of the merged cluster
     */
    public Key resolve(Key node1, Key node2) {
        return model.union(node1, node2);
    }

    /**
     * Moves the end of the edge at oldNode to newNode. oldNode is dropped when no edge is left at
     * it.
     */
    public void splitEdge(GraphEdge edge, Assignment oldNode, Assignment newNode) {
        Key oldStart = edge.getStart().getKey();
        Key oldEnd = edge.getEnd().getKey();
        model.moveEdgeEnd(edge, oldNode, newNode);
        if (listener != null) {
            listener.onEdgeSplit(edge.getId(), oldStart, oldEnd, edge.getStart().getKey(), edge.getEnd().getKey());
        }
        if (model.getArcs(oldNode.getKey()).isEmpty()) {
            removeNode(oldNode.getKey());
        }
    }

    /**
     * Removes an edge; its end nodes are dropped when no other edge uses them.
     */
    public void removeEdge(GraphEdge edge) {
        model.removeEdge(edge);
        if (listener != null) {
            listener.removeEdgeInfo(edge.getId());
        }
        for (Assignment end : new Assignment[] { edge.getStart(), edge.getEnd() }) {
            if (model.getAssignment(end.getKey()) != null && model.getArcs(end.getKey()).isEmpty()) {
                removeNode(end.getKey());
            }
        }
    }

    /**
     * Drops the nodes that no edge uses.
     */
    public void refresh() {
        List<Key> unused = new ArrayList<>();
        for (Key key : model.getNodeIds()) {
            if (model.getArcs(key).isEmpty()) {
                unused.add(key);
            }
        }
        for (Key key : unused) {
            removeNode(key);
        }
    }

    private void removeNode(Key key) {
        model.removeNode(key);
        if (listener != null) {
            listener.removeNodeInfo(key);
        }
    }
}
