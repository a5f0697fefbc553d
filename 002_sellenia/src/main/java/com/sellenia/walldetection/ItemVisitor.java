/*
 * Callback receiving each self-looping edge found by the cluster reporter.
 */
package com.sellenia.walldetection;

public interface ItemVisitor {
    public void visit(GraphEdge edge);
}
