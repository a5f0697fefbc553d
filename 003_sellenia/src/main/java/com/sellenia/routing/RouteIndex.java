/*
 * Indexes a source's routes by position in an array and by duration in a hash map, both filled
 * once in the constructor.
 */
package com.sellenia.routing;

import java.util.HashMap;
import java.util.Iterator;

public class RouteIndex {

    private ModelParameters[] routesByIndex;
    private HashMap routesByKey;

    {
        routesByKey = new HashMap();
    }

    public RouteIndex(DiscreteTopologyLike routes) {

        // Array length is getKey(); every route's getIndex must be below it, and positions no
        // route claims stay null.
        routesByIndex = new ModelParameters[routes.getKey()];

        Iterator routeIter = routes.iterateAll();

        ModelParameters route;
        while (routeIter.hasNext()) {
            route = (ModelParameters) routeIter.next();

            routesByIndex[route.getIndex()] = route;
            // Routes with equal duration overwrite each other, so the last one iterated stays.
            routesByKey.put(route.getDuration(), route);

        }

    }

    public ModelParameters routeAt(short i) {
        return routesByIndex[i];
    }

    public ModelParameters routeByKey(long key) {
        return (ModelParameters) routesByKey.get(key);
    }

    public int size() {
        return routesByIndex.length;
    }
}
