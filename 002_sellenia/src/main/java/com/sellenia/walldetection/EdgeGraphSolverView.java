/*
 * Marker type that combines solver input with reversible-graph operations.
 */
package com.sellenia.walldetection;

public interface EdgeGraphSolverView<SOURCEID> extends SolverInput, ReversibleGraph
{

}
