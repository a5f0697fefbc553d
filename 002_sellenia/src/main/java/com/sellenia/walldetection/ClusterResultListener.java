/*
 * Listener that copies the node values of each component graph it is given into the target vector
 * supplied at construction.
 */
package com.sellenia.walldetection;

class ClusterResultListener implements ClusterListener {

    final DoubleVector target;
    final EdgeFragmentGroupBuilder owner;

    ClusterResultListener(EdgeFragmentGroupBuilder owner, DoubleVector target) {
        this.owner = owner;
        this.target = target;
    }

    public void onComponent(ComponentGraph graph) {
        target.setAll(graph.getNodeValues());
    }

}
