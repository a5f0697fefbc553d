/*
 * Precomputes, once at construction, the signed turning angle for every pair of an incoming and an
 * outgoing edge that meet at a node of a component graph, keyed by the two edge ids. The node
 * positions map supplies the coordinates. Path searches created from the table share this
 * precomputed map instead of recomputing angles, and the optional logger is passed along to them.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.util.collections.IntPair;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Stores signed angles between pairs of edges meeting at the same node.
 */
public class AngleTable<MetaData, Cost> {
    private final ComponentGraph graph;
    private final Map<Integer, Point2D> positions;
    private final Map<IntPair, Double> angles;
    private final Optional<Logger> log;

    public AngleTable(ComponentGraph graph, Map<Integer, Point2D> positions, Logger log) {
        this(graph, positions, Optional.ofNullable(log));
    }

    private AngleTable(ComponentGraph graph, Map<Integer, Point2D> positions, Optional<Logger> log) {
        this.graph = graph;
        this.positions = positions;
        this.log = log;
        angles = computeAngles();
    }

    private Map<IntPair, Double> computeAngles() {
        Map<IntPair, Double> angles = new HashMap<>();

        for (int i = 0; i < graph.getNodeCount(); ++i) {
            GraphNode node = graph.getNode(i);
            ComponentGraphEdge[] incoming = graph.getIncomingEdges(node.getId());
            ComponentGraphEdge[] outgoing = graph.getOutgoingEdges(node.getId());

            for (ComponentGraphEdge left : incoming) {
                // The incoming vector points from the far end of the incoming edge into the node,
                // and the outgoing vector points out of the node, so both follow the direction of
                // travel; e.g. from (0,0) into (1,0) gives (1,0), and on to (1,1) gives (0,1).
                Point2D leftVector = vectorBetween(oppositeNode(left, node), node);
                for (ComponentGraphEdge right : outgoing) {
                    Point2D rightVector = vectorBetween(node, oppositeNode(right, node));
                    double angle = leftVector.getSignedAngle(rightVector);
                    angles.put(new IntPair(left.getId(), right.getId()), angle);
                }
            }
        }

        return angles;
    }

    private Point2D vectorBetween(GraphNode left, GraphNode right) {
        Point2D leftPosition = positions.get(left.getId());
        Point2D rightPosition = positions.get(right.getId());
        return new Point2D(rightPosition.getX() - leftPosition.getX(),
                rightPosition.getY() - leftPosition.getY());
    }

    /**
     * Matches by node id rather than by reference; returns null when the node is neither endpoint.
     */
    public static GraphNode oppositeNode(ComponentGraphEdge edge, GraphNode node) {
        if (edge.getSource().getId() == node.getId()) {
            return edge.getTarget();
        } else if (edge.getTarget().getId() == node.getId()) {
            return edge.getSource();
        } else {
            return null;
        }
    }

    public PathTraversal<MetaData, Cost> createSearch(DoubleVector<MetaData> problem,
                                                      ClusterSolverOptions<MetaData, Cost> costFunction) {
        return new PathSearch<>(graph, problem, costFunction, angles, log);
    }
}
