/*
 * Callback receiving each small cluster found by the cluster reporter.
 */
package com.sellenia.walldetection;

public interface ClusterVisitor {
    public void visit(Assignment cluster);
}
