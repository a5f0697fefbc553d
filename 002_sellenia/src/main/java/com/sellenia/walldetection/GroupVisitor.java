/*
 * Callback receiving each set of parallel edges found by the reporter.
 */
package com.sellenia.walldetection;

import java.util.Set;

public interface GroupVisitor {
    public void visit(Set<GraphEdge> edgeGroup);
}
