/*
 * Read access to the half edges kept by a reversal solve.
 */
package com.sellenia.walldetection;

import java.util.Set;

public interface ReversalState
{
    Set<ComponentGraphEdge> getHalfEdges();
}
