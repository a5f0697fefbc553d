/*
 * Turns a planar graph into a solver view. Each point becomes a node keyed by its ID, each edge
 * links its endpoint IDs, and the result is wrapped in a SolverGraph, which adds reversible-edge
 * operations to the solver input.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.util.Map;

public class SolverGraphBuilder<SOURCEID>
{
    public EdgeGraphSolverView<SOURCEID> buildGraph(PlanarGraph<SOURCEID> input)
    {
        ConnectivityGraphBuilderImpl builder = new ConnectivityGraphBuilderImpl();

        ArrayIndexedStore data = new ArrayIndexedStore();

        for (IDPoint vertex : input.getPoints())
        {
            builder.addNode(vertex.getID(), new GraphNodeWrapper(vertex, data));
        }

        for (IndexedEdge<?> edge : input.getEdges())
        {
            IDPoint start = edge.getStart();
            IDPoint end = edge.getEnd();
            builder.addEdge(start.getID(), end.getID());
        }

        // The same store was handed to every node wrapper, and this listener appends component
        // nodes to it during build.
        SolverGraphBuildListener listener = new SolverGraphBuildListener(this, data);

        GraphBuildResult result = builder.build(listener);

        Map<Integer, GraphNode> handleMap = result.getMap();
        ComponentGraph graph = result.getGraph();
        return new SolverGraph<SOURCEID>(graph, data, handleMap);
    }
}
