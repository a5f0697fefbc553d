package com.sellenia.walldetection;

/**
 * Creates the {@link ReversalFeasibility} of a graph.
 */
public class FeasibilityBuilder {

    private ComponentGraph graph;

    public void setGraph(ComponentGraph graph) {
        this.graph = graph;
    }

    /**
     * @param values  the metadata of the arcs, by arc index; read at each check, so later changes
     *                are seen
     */
    public <MetaData, Cost> ReversalFeasibility<MetaData, Cost> create(DoubleVector<MetaData> values,
            ClusterSolverOptions<MetaData, Cost> options) {
        if (graph == null) {
            throw new IllegalStateException("setGraph must be called before create");
        }
        return new ReversalFeasibility<>(graph, values, options);
    }
}
