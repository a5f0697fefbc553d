/*
 * Exposes a topology result, a slot graph and a context map as a graph solution; code in the same
 * package fills the fields directly.
 */
package com.sellenia.routing;

import java.util.Map;

class RouteSnapshot implements GraphSolution {
    TopologyResult pathState;
    SlotGraph slotState;
    Map contextMap;


    @Override
    public TopologyResult getTopology() {
        return pathState;
    }

    @Override
    public Map getPaths() {
        return contextMap;
    }

    @Override
    public SlotGraph getSlotGraph() {
        return slotState;
    }
}
