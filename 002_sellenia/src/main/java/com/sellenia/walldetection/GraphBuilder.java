/*
 * Turns a planar graph into an edge graph view. Each point becomes a node keyed by its ID, each
 * edge links its endpoint IDs, and the built component graph, handle map and node store are
 * wrapped in an EdgeGraph.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.util.Map;

public class GraphBuilder<SOURCEID>
{
    public EdgeGraphView<SOURCEID> buildGraph(PlanarGraph<SOURCEID> input)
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
        GraphBuildListener listener = new GraphBuildListener(this, data);

        GraphBuildResult result = builder.build(listener);

        Map<Integer, GraphNode> handleMap = result.getMap();
        ComponentGraph graph = result.getGraph();
        return new EdgeGraph<SOURCEID>(graph, data, handleMap);
    }
}
