/*
 * Contract for building a layered-set solution from per-item values and options, checking whether
 * a solution is valid, and reporting progress.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;

public interface CostOptimizer<MetaData, Cost> 
{
    void setProgressListener(SingleTaskProgressListener progressListener);

    LayeredSets<MetaData, Cost> createSolution(DoubleVector<MetaData> metaData, ClusterSolverOptions<MetaData, Cost> options);

    boolean isValid(LayeredSets<MetaData, Cost> solution);
}
