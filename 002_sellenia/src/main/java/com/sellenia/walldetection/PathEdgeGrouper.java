/*
 * Splits an ordered list of edges into consecutive runs whose directions stay within a maximum
 * angle spread. An edge that pushes the run's spread over the limit closes that run and starts the
 * next one. Empty input gives an empty list.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.math.angle.AngleMath;

import java.util.ArrayList;
import java.util.List;

class PathEdgeGrouper {

    private List<Edge2D> edges;
    private double maxAngleDeltaDegrees;

    public PathEdgeGrouper(List<Edge2D> edges, double maxAngleDeltaDegrees) {
        this.edges = edges;
        this.maxAngleDeltaDegrees = maxAngleDeltaDegrees;
    }

    public List<List<Edge2D>> groupEdges() {
        List<List<Edge2D>> result = new ArrayList<>();
        List<Edge2D> currentGroup = new ArrayList<>();
        for (Edge2D edge : edges) {
            currentGroup.add(edge);
            if (currentGroup.size() > 1) {
                double maxAngleDelta = AngleMath.getMaxEdgeDirectionAngleDeltaDegrees(currentGroup);
                // The spread is measured over the whole run, not just neighbouring edges, so a
                // slow curve is still split once its total turn exceeds the limit.
                if (maxAngleDelta > maxAngleDeltaDegrees) {
                    currentGroup.remove(currentGroup.size() - 1);
                    result.add(currentGroup);
                    currentGroup = new ArrayList<>();
                    currentGroup.add(edge);
                }
            }
        }
        if (!currentGroup.isEmpty()) {
            result.add(currentGroup);
        }
        return result;
    }

}
