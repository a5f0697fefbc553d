package com.sellenia.routing;

import java.util.HashMap;

/** Single vertex within a graph. */
class GraphNode
{
    /** Graph vertex index. */
    int index;

    /** Identity key. */
    Object key;

    /** Edges indexed by destination key. */
    HashMap edges;

    /** Membership notification. */
    TopologyHandler callback;

    /** Construct. */
    public GraphNode(Object id, int boundsValue)
    {
        // GraphBuilder passes the vertex count at creation time as the index, so indices run
        // densely from 0 to n-1.
        this.edges = new HashMap();
        this.key = id;
        this.index = boundsValue;
    }

    /** Add edge. */
    void putEdge(Object id, ObservationHandler edge)
    {
        // A second edge to the same destination replaces the first, so duplicate edges collapse
        // into one.
        this.edges.put(id, edge);
    }

    /** Assign membership notification. */
    public void setCallback(TopologyHandler callback)
    {
        this.callback = callback;
    }
}
