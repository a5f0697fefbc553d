package com.sellenia.routing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Shortest path search over the routing graph of a DefaultRouteSessionFactory (the topology it
 * received last). Edge costs come from the edge value table, indexed by edge id. The search from
 * a source is bounded by the threshold accumulator: nodes costlier than the threshold are not
 * reached. After connects(source, target) the path to further targets from the same source is
 * found with isReachable(target); the nodes of the last path are read with size() and
 * getSource(i), and the cost of reaching a node with getAccumulator(nodeId).
 */
class PathSearch implements RouteSearcher {

    /** Orders queue entries {cost, node} by cost. */
    private static final Comparator BY_COST = new Comparator() {
        public int compare(Object a, Object b) {
            return Double.compare(((double[]) a)[0], ((double[]) b)[0]);
        }
    };

    private final DefaultRouteSessionFactory owner;

    /** Cost of each edge (a Double), by edge id. */
    private final SlotGraph edgeCosts;

    /** Creates the cost accumulators. */
    private final RouteSource nodeFactory;

    /** Largest route cost searched; null for no limit. */
    private SortableNode threshold;

    /** The graph the current search tree was built on. */
    private TopologyResult graph;

    /** Source of the current search tree, or -1 when there is none. */
    private int sourceId = -1;

    private double[] cost = new double[0];
    private int[] previous = new int[0];
    private SortableNode[] accumulators = new SortableNode[0];

    /** Nodes of the last path found, from the source to the target. */
    private final List path = new ArrayList();

    PathSearch(DefaultRouteSessionFactory owner, SlotGraph edgeCosts, RouteSource nodeFactory) {
        this.owner = owner;
        this.edgeCosts = edgeCosts;
        this.nodeFactory = nodeFactory;
    }

    public void addAccumulator(SortableNode a) {
        // A new limit invalidates the search tree built under the old one.
        this.threshold = a;
        this.sourceId = -1;
    }

    public SortableNode getAccumulator() {
        return threshold;
    }

    /** Cost of reaching the node from the source of the current search, or null. */
    public SortableNode getAccumulator(int nodeId) {
        if (nodeId < 0 || nodeId >= accumulators.length) {
            return null;
        }
        return accumulators[nodeId];
    }

    public void clearAccumulators() {
        sourceId = -1;
        path.clear();
    }

    public int size() {
        return path.size();
    }

    public LengthSource getSource(int i) {
        return (LengthSource) path.get(i);
    }

    public boolean connects(LengthSource source, LengthSource target) {
        expand(source, null, null);
        return isReachable(target);
    }

    public boolean isReachable(LengthSource target) {
        path.clear();
        if (sourceId < 0 || target == null) {
            return false;
        }
        int t = target.getLength();
        if (t < 0 || t >= cost.length || Double.isInfinite(cost[t])) {
            return false;
        }
        for (int n = t; n >= 0; n = previous[n]) {
            path.add(0, graph.getSlot(n));
        }
        return true;
    }

    /**
     * Visits the nodes reachable from the source in order of cost, skipping the excluded nodes.
     * The score function rates each node with its cost: 1 ends the search with success, 0
     * accepts the node and continues through it, 2 rejects it so the search does not pass it.
     * Returns false when no node is rated 1.
     */
    public boolean search(LengthSource source, List excluded, ScoreFunction2 scoreFunction) {
        return expand(source, excluded, scoreFunction);
    }

    /** Builds the search tree from the source; see search for the score function. */
    private boolean expand(LengthSource source, List excluded, ScoreFunction2 scoreFunction) {
        graph = owner.listener;
        path.clear();
        sourceId = -1;
        if (graph == null || source == null) {
            return false;
        }
        int n = graph.getSlotCount();
        if (cost.length != n) {
            cost = new double[n];
            previous = new int[n];
            accumulators = new SortableNode[n];
        }
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        Arrays.fill(previous, -1);
        Arrays.fill(accumulators, null);
        boolean[] blocked = new boolean[n];
        if (excluded != null) {
            for (int i = 0; i < excluded.size(); i++) {
                LengthSource x = (LengthSource) excluded.get(i);
                if (x != null && x.getLength() >= 0 && x.getLength() < n) {
                    blocked[x.getLength()] = true;
                }
            }
        }
        double limit = Double.POSITIVE_INFINITY;
        if (threshold != null && threshold.getValue() instanceof Number) {
            limit = ((Number) threshold.getValue()).doubleValue();
        }
        int s = source.getLength();
        if (s < 0 || s >= n) {
            return false;
        }
        sourceId = s;
        cost[s] = 0.0;
        accumulators[s] = nodeFactory.createNode();
        boolean[] settled = new boolean[n];
        PriorityQueue queue = new PriorityQueue(16, BY_COST);
        queue.add(new double[] {0.0, s});
        while (!queue.isEmpty()) {
            double[] head = (double[]) queue.poll();
            int u = (int) head[1];
            if (settled[u] || head[0] > cost[u]) {
                continue;
            }
            settled[u] = true;
            if (scoreFunction != null && u != s) {
                int verdict = scoreFunction.score(graph.getSlot(u), Double.valueOf(cost[u]));
                if (verdict == 1) {
                    isReachable(graph.getSlot(u));
                    return true;
                }
                if (verdict == 2) {
                    continue;
                }
            }
            EdgeEndpoints[] links = graph.getLinks(u);
            if (links == null) {
                continue;
            }
            for (int i = 0; i < links.length; i++) {
                EdgeEndpoints edge = links[i];
                if (edge == null) {
                    continue;
                }
                int v = edge.getSecond().getLength();
                if (v < 0 || v >= n || blocked[v] || settled[v]) {
                    continue;
                }
                Object w = edgeCosts.get(edge.getId());
                double weight = (w instanceof Number) ? ((Number) w).doubleValue() : 1.0;
                double c = cost[u] + weight;
                if (c <= limit && c < cost[v]) {
                    cost[v] = c;
                    previous[v] = u;
                    SortableNode acc = nodeFactory.createNode();
                    acc.link(accumulators[u]);
                    acc.setValue(Double.valueOf(weight));
                    accumulators[v] = acc;
                    queue.add(new double[] {c, v});
                }
            }
        }
        return false;
    }
}
