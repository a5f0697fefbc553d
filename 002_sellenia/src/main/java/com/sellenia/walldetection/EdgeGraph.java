/*
 * Solver input built from a component graph, node positions and an ID-to-node map, with no
 * behavior beyond its parent's.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.util.Map;

public class EdgeGraph<SOURCEID> extends SolverInputImpl implements EdgeGraphView<SOURCEID>
{
    public EdgeGraph(ComponentGraph graph, DoubleVector<IDPoint> positions, Map<Integer, GraphNode> handleMap)
    {
        super(graph, positions, handleMap);
    }
}
