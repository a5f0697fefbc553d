/*
 * Orders edges for sorting by passing each comparison to the edge reverser's cost check, together
 * with the stored values and options. The raw compare casts both arguments to ComponentGraphEdge.
 */
package com.sellenia.walldetection;

import java.util.Comparator;

class CostComparator implements Comparator
{
    final DoubleVector values;
    final ClusterSolverOptions options;
    final EdgeReverser reverser;

    CostComparator(EdgeReverser reverser, DoubleVector values, ClusterSolverOptions options)
    {
        this.reverser = reverser;
        this.values = values;
        this.options = options;
    }

    public int compareHalfEdges(ComponentGraphEdge e1, ComponentGraphEdge e2)
    {
        return this.reverser.compareCost(this.values, this.options, e1, e2);
    }

    @Override
    public int compare(Object a, Object b)
    {
        // Any argument that is not a ComponentGraphEdge fails here with a ClassCastException.
        return this.compareHalfEdges((ComponentGraphEdge) a, (ComponentGraphEdge) b);
    }
}
