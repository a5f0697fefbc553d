package com.sellenia.walldetection;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Tells whether an arc of a graph can be left out: whether its target can still be reached from
 * its source over arcs whose current metadata the checker accepts.
 */
public class ReversalFeasibility<MetaData, Cost> {

    private final ComponentGraph graph;
    private final DoubleVector<MetaData> values;
    private final ClusterSolverOptions<MetaData, Cost> options;
    private final boolean[] visited;

    ReversalFeasibility(ComponentGraph graph, DoubleVector<MetaData> values, ClusterSolverOptions<MetaData, Cost> options) {
        this.graph = graph;
        this.values = values;
        this.options = options;
        this.visited = new boolean[graph.getNodeCount()];
    }

    /**
     * Clears the marks of the previous check.
     */
    public void reset() {
        java.util.Arrays.fill(visited, false);
    }

    /**
     * @param edgeIndex the arc that is left out
     * @param target    the node that must stay reachable
     * @return true when the target is reachable from the source of the arc over usable arcs
     */
    public boolean canReverse(int edgeIndex, GraphNode target) {
        GraphNode start = graph.getEdge(edgeIndex).getSource();
        Deque<GraphNode> open = new ArrayDeque<>();
        open.add(start);
        visited[start.getIndex()] = true;
        while (!open.isEmpty()) {
            GraphNode node = open.poll();
            if (node.getIndex() == target.getIndex()) {
                return true;
            }
            for (ComponentGraphEdge arc : graph.getOutgoingEdges(node.getIndex())) {
                GraphNode next = arc.getTarget();
                if (arc.getIndex() == edgeIndex || visited[next.getIndex()] || !isUsable(arc)) {
                    continue;
                }
                visited[next.getIndex()] = true;
                open.add(next);
            }
        }
        return false;
    }

    private boolean isUsable(ComponentGraphEdge arc) {
        ConstraintChecker<MetaData, Cost> checker = options.createChecker();
        checker.add(values.get(arc.getIndex()));
        return !checker.isViolated();
    }
}
