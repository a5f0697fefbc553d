package com.sellenia.walldetection;

import java.util.HashSet;
import java.util.Set;

/**
 * Buffer for edges processed while cleaning up the graph.
 * 
 */
class EdgeBuffer {
    /**
     * Both are sets, so an edge added twice is held once. Poll order follows hash iteration, not
     * insertion order.
     */
    private final Set<IndexedEdge> edges;
    private final Set<IndexedEdge> pending;

    final PlanarGraphImpl graph;

    EdgeBuffer(PlanarGraphImpl graph) {
        this.graph = graph;
        this.edges = new HashSet<>();
        this.pending = new HashSet<>();
    }

    /**
     * Adds edge, if its large enough.
     * 
     * @param e edge
     */
    public void add(IndexedEdge e) {
        // Edges of length up to graph.TOLERANCE are discarded. This removes the zero-length pieces
        // a split produces at an endpoint.
        if (e.getLength() > graph.tolerance) {
            this.edges.add(e);
        }
    }

    /**
     * @return true if empty.
     */
    public boolean isEmpty() {
        return edges.isEmpty();
    }

    /**
     * Takes one edge out of buffer.
     * 
     * @return edge
     */
    public IndexedEdge poll() {
        // Throws NoSuchElementException when the buffer is empty, so check isEmpty first.
        IndexedEdge e = edges.iterator().next();
        edges.remove(e);
        return e;
    }

    /**
     * Forgets the edges marked for removal.
     */
    public void clearPending() {
        this.pending.clear();
    }

    /**
     * adds an edge to be removed if a crossing is found
     * 
     * @param e edge to remove later
     */
    public void addPending(IndexedEdge e) {
        pending.add(e);
    }

    /**
     * Remove edges which are marked for removal.
     */
    public void flushPending() {
        // Pending edges are removed from the graph, but the set is kept until clearPending is
        // called.
        if (!pending.isEmpty()) {
            for (IndexedEdge p : pending) {
                graph.removeEdge(p);
            }
        }
    }
}
