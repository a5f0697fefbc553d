/*
 * Wraps a component graph and indexes its arcs by their ordered (source id, target id) pair, so
 * the reverse of any arc is found with one map lookup on the swapped pair. The index is built once
 * in the constructor, which rejects graphs with a loop, a duplicate arc or an arc whose opposite
 * is missing.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.IntPair;

import java.util.HashMap;
import java.util.Map;

/**
 * Reversible graph which indexes arcs by their endpoint ids.
 * 
 *
 */
public class ReversibleEdgeMap implements ReversibleGraph {

    private final Map<IntPair, ComponentGraphEdge> edgeMap;
    private ComponentGraph edges;

    /**
     * Constructor.
     * 
     * @param tp graph topology
     */
    public ReversibleEdgeMap(ComponentGraph tp) {
        this.edges = tp;
        this.edgeMap = buildIndex();
    }

    private Map<IntPair, ComponentGraphEdge> buildIndex() {
        Map<IntPair, ComponentGraphEdge> map = new HashMap<>();

        for (int i = 0; i < edges.getEdgeCount(); ++i) {
            ComponentGraphEdge e = edges.getEdge(i);
            GraphNode a = e.getSource();
            GraphNode b = e.getTarget();
            int ai = a.getId();
            int bi = b.getId();
            // A self-loop would be its own reverse, so it is refused.
            if (ai == bi) {
                throw new IllegalArgumentException("Given graph is not simple, it has loop");
            }
            IntPair ep = new IntPair(ai, bi);
            // Two arcs with the same ordered id pair cannot both be kept under one key.
            if (map.containsKey(ep)) {
                throw new IllegalArgumentException(
                        "Given graph is not simple, it has duplicate edge");
            }
            map.put(ep, e);
        }

        // all arcs must be reversible
        for (Map.Entry<IntPair, ComponentGraphEdge> e : map.entrySet()) {
            IntPair ep = e.getKey();
            // Each key's swapped pair must also be a key; for example, arc 2→5 requires arc 5→2.
            ep = ep.reverse();
            if (!map.containsKey(ep)) {
                throw new IllegalArgumentException(
                        "Given graph is not undirected, edge is missing");
            }
        }

        return map;
    }

    /** {@inheritDoc} */
    @Override
    public ComponentGraphEdge getReverse(ComponentGraphEdge e) {
        GraphNode a = e.getSource();
        GraphNode b = e.getTarget();
        int ai = a.getId();
        int bi = b.getId();
        IntPair rev = new IntPair(bi, ai);
        // Yields null when no arc has the swapped pair, such as for an arc from another graph.
        return edgeMap.get(rev);
    }

	@Override
	public ComponentGraph getTopology() {
		return edges;
	}
}
