package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.util.Map;

/**
 * Wrapper for the static part of the graph solver inputs, the
 * graph itself and an array of vector positions corresponding to
 * the vertices in that graph.
 *
 */
public interface SolverInput
{
    public ComponentGraph getTopology();
    public DoubleVector<IDPoint> getPositions();
    public Map<Integer, GraphNode> getHandleMap();
    /**
     * Returns one distance per topology edge, indexed like the edges.
     */
    public DoubleVector<Double> getDistances();
}
