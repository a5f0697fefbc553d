/*
 * Cluster callback that appends every node of each reported component to the store shared with the
 * solver graph builder.
 */
package com.sellenia.walldetection;

class SolverGraphBuildListener implements ClusterListener
{
    final DoubleVector data;
    final SolverGraphBuilder owner;

    SolverGraphBuildListener(SolverGraphBuilder owner, DoubleVector data)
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
