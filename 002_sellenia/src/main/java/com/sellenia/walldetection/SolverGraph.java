/*
 * Reversible edge map over a component graph that also answers solver-input queries. It forwards
 * positions, handle map and distances to an internal SolverInputImpl built from the same graph.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.util.Map;

public class SolverGraph<SOURCEID> extends ReversibleEdgeMap implements EdgeGraphSolverView<SOURCEID>
{
    private final SolverInput graph2;

    public SolverGraph(ComponentGraph graph, DoubleVector<IDPoint> positions, Map<Integer, GraphNode> handleMap)
    {
        super(graph);
        this.graph2 = new SolverInputImpl(graph, positions, handleMap);
    }

    @Override
    public DoubleVector<IDPoint> getPositions()
    {
        return graph2.getPositions();
    }

    @Override
    public Map<Integer, GraphNode> getHandleMap()
    {
        return graph2.getHandleMap();
    }

    @Override
    public DoubleVector<Double> getDistances()
    {
        return graph2.getDistances();
    }
}
