package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The nodes, edges and clusters of a {@link ConflictGraph}. Changed only through the graph.
 * Nodes are grouped into clusters that the graph merges ({@link ConflictGraph#resolve}); a
 * cluster is named by its representative node.
 */
public class ClusterModel implements Graph {

    private final Map<Key, Assignment> nodes = new LinkedHashMap<>();
    private final Map<Arc, GraphEdge> edges = new LinkedHashMap<>();
    private final Map<Key, Set<Arc>> arcsByNode = new LinkedHashMap<>();
    private final Map<Key, Key> clusterParent = new LinkedHashMap<>();

    void addNode(Assignment node) {
        nodes.put(node.getKey(), node);
        arcsByNode.put(node.getKey(), new LinkedHashSet<Arc>());
        clusterParent.put(node.getKey(), node.getKey());
    }

    void removeNode(Key key) {
        nodes.remove(key);
        arcsByNode.remove(key);
        // members of a removed representative keep their cluster under a new representative
        Key newRoot = null;
        for (Map.Entry<Key, Key> entry : clusterParent.entrySet()) {
            if (!entry.getKey().equals(key) && find(entry.getKey()).equals(key)) {
                if (newRoot == null) {
                    newRoot = entry.getKey();
                }
            }
        }
        List<Key> members = new ArrayList<>();
        Key root = find(key);
        for (Key other : clusterParent.keySet()) {
            if (!other.equals(key) && find(other).equals(root)) {
                members.add(other);
            }
        }
        clusterParent.remove(key);
        for (Key member : members) {
            clusterParent.put(member, root.equals(key) ? newRoot : root);
        }
    }

    void addEdge(GraphEdge edge) {
        edges.put(edge.getId(), edge);
        arcsByNode.get(edge.getStart().getKey()).add(edge.getId());
        arcsByNode.get(edge.getEnd().getKey()).add(edge.getId());
    }

    void removeEdge(GraphEdge edge) {
        edges.remove(edge.getId());
        Set<Arc> startArcs = arcsByNode.get(edge.getStart().getKey());
        if (startArcs != null) {
            startArcs.remove(edge.getId());
        }
        Set<Arc> endArcs = arcsByNode.get(edge.getEnd().getKey());
        if (endArcs != null) {
            endArcs.remove(edge.getId());
        }
    }

    void moveEdgeEnd(GraphEdge edge, Assignment oldNode, Assignment newNode) {
        arcsByNode.get(oldNode.getKey()).remove(edge.getId());
        edge.replaceEnd(oldNode, newNode);
        arcsByNode.get(newNode.getKey()).add(edge.getId());
    }

    Key find(Key key) {
        Key current = key;
        Key parent = clusterParent.get(current);
        while (parent != null && !parent.equals(current)) {
            current = parent;
            parent = clusterParent.get(current);
        }
        return current;
    }

    Key union(Key a, Key b) {
        Key rootA = find(a);
        Key rootB = find(b);
        if (rootA.equals(rootB)) {
            return rootA;
        }
        Key root = rootA.compareTo(rootB) <= 0 ? rootA : rootB;
        Key child = root.equals(rootA) ? rootB : rootA;
        clusterParent.put(child, root);
        return root;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public int getEdgeCount() {
        return edges.size();
    }

    public Set<Key> getNodeIds() {
        return Collections.unmodifiableSet(nodes.keySet());
    }

    public Set<Key> getNodes() {
        return getNodeIds();
    }

    @Override
    public Set<Key> getKeys() {
        return getNodeIds();
    }

    public Set<Arc> getEdgeIds() {
        return Collections.unmodifiableSet(edges.keySet());
    }

    public Set<Arc> getAllArcs() {
        return getEdgeIds();
    }

    @Override
    public Set<Arc> getArcs() {
        return getEdgeIds();
    }

    /**
     * @return the edges at the node; empty for an unknown node
     */
    public Collection<Arc> getArcs(Key node) {
        Set<Arc> arcs = arcsByNode.get(node);
        return arcs == null ? Collections.<Arc>emptySet() : Collections.unmodifiableSet(arcs);
    }

    public Collection<Arc> getArcsOfNode(Key node) {
        return getArcs(node);
    }

    @Override
    public Collection<Arc> get(Key node) {
        return getArcs(node);
    }

    /**
     * @return the edges joining the two nodes (the loops of a node when both are the same)
     */
    public Collection<Arc> getArcs(Key node1, Key node2) {
        List<Arc> result = new ArrayList<>();
        for (Arc arc : getArcs(node1)) {
            GraphEdge edge = edges.get(arc);
            Key other = edge.other(node1);
            if (node2.equals(other) && (!node1.equals(node2) || edge.getStart().getKey().equals(edge.getEnd().getKey()))) {
                result.add(arc);
            }
        }
        return result;
    }

    @Override
    public GraphEdge getEdge(Arc arc) {
        return edges.get(arc);
    }

    public GraphEdge getEndpoints(Arc arc) {
        return edges.get(arc);
    }

    @Override
    public Assignment getAssignment(Key node) {
        return nodes.get(node);
    }

    /**
     * @return the node of the key
     */
    public Assignment resolve(Key node) {
        return nodes.get(node);
    }

    @Override
    public boolean isConnected(Key node1, Key node2) {
        return !getArcs(node1, node2).isEmpty();
    }

    /**
     * @return the cluster the node belongs to
     */
    public Cluster getCluster(Key node) {
        Key root = find(node);
        Set<Key> members = new HashSet<>();
        for (Key other : clusterParent.keySet()) {
            if (find(other).equals(root)) {
                members.add(other);
            }
        }
        return new Cluster(root, members);
    }
}
