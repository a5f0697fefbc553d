package com.sellenia.walldetection;

/**
 * Told by a {@link ConnectivityGraphBuilder} about the graph it built, before the node values are
 * stored by index.
 */
public interface ClusterListener {

    void onComponent(ComponentGraph graph);
}
