package com.sellenia.routing;

import java.util.HashMap;
import java.util.Iterator;

public class RouteIndex {

    private SlotRecord[] routesByIndex;
    private HashMap routesByKey;

    {
        routesByKey = new HashMap();
    }

    public RouteIndex(DiscreteTopologyLike routes) {

        // The array length comes from routes.getKey(), and every route index must be below it. A
        // later route with the same index or key replaces the earlier one.
        routesByIndex = new SlotRecord[routes.getKey()];

        Iterator routeIter = routes.iterateAll();

        SlotRecord route;
        while (routeIter.hasNext()) {
            route = (SlotRecord) routeIter.next();

            routesByIndex[route.getIndex()] = route;
            routesByKey.put(route.getDuration(), route);

        }

    }

    public SlotRecord routeAt(short i) {
        return routesByIndex[i];
    }

    public SlotRecord routeByKey(long key) {
        return (SlotRecord) routesByKey.get(key);
    }

    public int size() {
        return routesByIndex.length;
    }
}
