/*
 * Stores the TopologyResult given to handle, and on each resolve builds a new PathSearch from
 * itself, the graph and route source.
 */
package com.sellenia.routing;

public class DefaultRouteSessionFactory implements TopologyListener {

    TopologyResult listener;
    
    @Override
    public void handle(TopologyResult listener) {
        this.listener = listener;
    }

    @Override
    public RouteSearcher resolve(SlotGraph graph, RouteSource rawLinks) {
        return new PathSearch(this, graph, rawLinks);
    }

}
