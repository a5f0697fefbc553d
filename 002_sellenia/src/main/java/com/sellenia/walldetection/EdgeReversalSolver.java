/*
 * Solver that records its result in a state object it creates itself.
 */
package com.sellenia.walldetection;

public interface EdgeReversalSolver<MetaData, Cost>
{
    public ReversalState createState();

    public void solve(DoubleVector<MetaData> data, ClusterSolverOptions<MetaData, Cost> options, ReversalState reversalState);
}
