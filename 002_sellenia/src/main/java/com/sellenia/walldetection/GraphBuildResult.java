package com.sellenia.walldetection;

import java.util.Map;

/**
 * What a {@link ConnectivityGraphBuilder} built: the graph and its nodes by the keys they were
 * added with.
 */
public interface GraphBuildResult {

    ComponentGraph getGraph();

    @SuppressWarnings("rawtypes")
    Map getMap();
}
