/*
 * Cluster callback that appends every node of each reported component to the store shared with the
 * graph builder.
 */
package com.sellenia.walldetection;

class GraphBuildListener implements ClusterListener
{
    final ArrayIndexedStore data;
    final GraphBuilder owner;

    GraphBuildListener(GraphBuilder owner, ArrayIndexedStore data)
    {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onComponent(ComponentGraph subgraph)
    {
        data.addAll(subgraph.getNodes());
    }
}
