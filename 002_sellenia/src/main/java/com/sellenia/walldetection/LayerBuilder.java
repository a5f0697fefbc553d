package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Building vertex layers of a graph.
 * 
 *
 * @param <MetaData> node metadata type
 * @param <Cost> arc cost type
 */
public class LayerBuilder<MetaData, Cost>
        implements LayeredSets<MetaData, Cost> {

    DoubleVector<MetaData> nodes;
    Set<GraphNode> frontier;
    Set<GraphNode> visited;
    ClusterSolverOptions<MetaData, Cost> costs;

    List<Set<GraphNode>> layers;

    private ComponentGraph graph;

    /**
     * Constuctor.
     * 
     * @param graph  graph
     * @param nodes graph nodes indexed by id
     * @param arcCostEvaluator  evaluator
     */
    public LayerBuilder(ReversibleGraph graph,
            DoubleVector<MetaData> nodes,
            ClusterSolverOptions<MetaData, Cost> arcCostEvaluator) {
        layers = new ArrayList<>();

        // Only the topology of the given graph is kept; reverse lookups are not needed here.
        this.graph = graph.getTopology();

        this.nodes = nodes;
        this.costs = arcCostEvaluator;

        this.frontier = new HashSet<>();
        this.visited = new HashSet<>();
    }

    /**
     * Reset to empty state
     */
    public void reset() {
        // Clears traversal state and layers; nodes and costs stay as given.
        frontier.clear();
        visited.clear();
        layers.clear();
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        return layers.size();
    }

    @Override
    public Set<GraphNode> getLayer(int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < size().
        return layers.get(i);
    }

    /**
     * Offers all vertices of graph as frontier.
     */
    public void collectVertices() {
        // just add all nodes to initial frontier.
        for (int i = 0; i < graph.getNodeCount(); ++i) {
            // The frontier is a set, so calling this again adds no duplicates.
            frontier.add(graph.getNode(i));
        }
    }

    /**
     * Returns some frontier node without removing it, so repeated calls can return the same node.
     * Which node is returned follows hash order. Returns null when the frontier is empty.
     */
    public GraphNode nextFrontier() {
        if (frontier.isEmpty()) {
            return null;
        }

        Iterator<GraphNode> g = frontier.iterator();

        return g.next();
    }
}
