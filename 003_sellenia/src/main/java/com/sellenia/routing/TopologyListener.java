/*
 * Receives topology results and builds a RouteSearcher from a slot graph and a link source.
 */
package com.sellenia.routing;

public interface TopologyListener {
   void handle(TopologyResult result);

   RouteSearcher resolve(SlotGraph slotGraph, RouteSource linkStore);
}
