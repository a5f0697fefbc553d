package com.sellenia.walldetection;

/**
 * How a graph solver (path search, clustering, edge reversal) judges the metadata of the
 * elements it puts into a solution.
 */
public interface ClusterSolverOptions<MetaData, Cost> {

    /**
     * @return a new, empty checker
     */
    ConstraintChecker<MetaData, Cost> createChecker();
}
