package com.sellenia.routing;

import java.util.Map;

/**
 * Plain holder whose fields are set directly in the package and returned as is, possibly null.
 */
class RouteSnapshot implements RouteContext {
    TopologyLookup pathState;
    IndexedStore slotState;
    Map contextMap;


    @Override
    public TopologyLookup getPathState() {
        return pathState;
    }

    @Override
    public Map getContextMap() {
        return contextMap;
    }

    @Override
    public IndexedStore getSlotState() {
        return slotState;
    }
}
