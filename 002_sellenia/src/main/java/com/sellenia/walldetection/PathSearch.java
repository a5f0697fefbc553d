/*
 * Greedily traces a closed path through a component graph, starting from a given edge and
 * following outgoing edges until that same edge is chosen again. At each node it skips edges
 * already used, rejects edges whose own metadata fails a fresh constraint check, and picks among
 * the rest by the precomputed turning angle from the previous edge. Turning straight back is
 * allowed only when nothing else remains. Metadata of each chosen edge is also fed into one
 * checker kept for the whole path.
 */
package com.sellenia.walldetection;

import com.sellenia.math.util.Marker;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.util.collections.IntPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

public class PathSearch<MetaData, Cost> implements PathTraversal<MetaData, Cost> {
    private final ComponentGraph graph;
    private final DoubleVector<MetaData> problem;
    private final ClusterSolverOptions<MetaData, Cost> costFunction;
    private final List<Integer> path = new ArrayList<>();
    private final Map<IntPair, Double> angles;
    private final Optional<Logger> log;
    private ConstraintChecker<MetaData, Cost> solutionCostFunction;
    /**
     * Created with the graph's edge count; edges marked here are never chosen again within one
     * extend.
     */
    private Marker marker;
    private ComponentGraphEdge lastEdge;
    private ComponentGraphEdge currentEdge;
    private ComponentGraphEdge firstEdge;

    public PathSearch(ComponentGraph graph, DoubleVector<MetaData> problem,
                      ClusterSolverOptions<MetaData, Cost> costFunction,
                      Map<IntPair, Double> angles, Optional<Logger> log) {
        this.graph = graph;
        this.problem = problem;
        this.costFunction = costFunction;
        this.angles = angles;
        this.log = log;
        solutionCostFunction = costFunction.createChecker();
        marker = new Marker(graph.getEdgeCount());
    }

    public void reset() {
        marker.clear();
        path.clear();
        lastEdge = null;
        solutionCostFunction = costFunction.createChecker();
    }

    private ComponentGraphEdge chooseNext() {

        ComponentGraphEdge worstCaseBackUp = null;

        GraphNode node = this.currentEdge.getTarget();
        ComponentGraphEdge[] outgoing = graph.getOutgoingEdges(node.getId());
        MinScoreSelector tracker = new MinScoreSelector();
        Map<ComponentGraphEdge, MetaData> metaData = new HashMap<>();

        for (ComponentGraphEdge edge : outgoing) {
            if (marker.hasMark(edge.getId()))
                continue; // already traversed

            // Disallow going back, except as fallback (if no other option exists)
            if (AngleTable.oppositeNode(edge, node).getId() == this.currentEdge.getSource().getId()) {
                worstCaseBackUp = edge;
                continue;
            }

            // Find best available choice
            ConstraintChecker<MetaData, Cost> checker = costFunction.createChecker();
            MetaData edgeMetaData = problem.get(edge.getId());
            checker.accept(problem.get(edge.getId()));
            if (checker.isViolated()) {
                continue; // edge rejected by the constraint checker
            }

            // An edge with no angle entry for the pair formed with the previous edge, or with a
            // NaN angle, cannot be chosen.
            IntPair angleKey = new IntPair(lastEdge.getId(), edge.getId());
            Double angle = angles.get(angleKey);
            if (angle == null || Double.isNaN(angle)) continue;

            tracker.update(edge, angle);

            metaData.put(edge, edgeMetaData);


        }

        if (tracker.hasValue()) {
            ComponentGraphEdge best = (ComponentGraphEdge) tracker.get();
            MetaData edgeMetaData = metaData.get(best);
            solutionCostFunction.accept(edgeMetaData);
            return best;
        } else if (worstCaseBackUp != null) {
            MetaData edgeMetaData = problem.get(worstCaseBackUp.getId());

            solutionCostFunction.accept(edgeMetaData);
            return worstCaseBackUp;
        } else {
            return null;
        }
    }

    public int size() {
        return path.size();
    }

    public GraphNode nodeAt(int index) {
        int nodeId = path.get(index).intValue();
        return graph.getNode(nodeId);
    }

    public boolean extend(ComponentGraphEdge first) {
        this.firstEdge = first;
        reset();

        //
        // Greedily find path starting from first segment until it returns
        // to the first segment.
        //

        // insert initial edge
        this.lastEdge = first;
        // The first edge itself is left unmarked so that it stays selectable and can close the
        // loop; the path starts with its target node.
        this.path.add(first.getTarget().getId());

        this.currentEdge = first;
        boolean done = false;
        while (!done) {
            ComponentGraphEdge e = chooseNext();
            // A dead end aborts the whole search; no backtracking to earlier choices is tried.
            if (e == null)
                return false; // no path

            // Are we done?
            if (this.firstEdge.getId() == e.getId()) done = true;
            else {
                // Add edge to solution
                marker.setMark(e.getId());
                this.currentEdge = e;
                this.lastEdge = e;

                // continue traversal
                this.path.add(e.getTarget().getId());

            }
        }

        // For a square traced as e1, e2, e3, e4 and back to e1, the path holds the four targets of
        // e1 to e4, so size is 4.
        return true;
    }

}
