/*
 * Receives each confirmed route point with its epoch-millisecond time and the user reference;
 * EMPTY is a shared no-op listener and the unspecified reference is null.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

import com.sellenia.routing.NoOpRouteListener;

public interface RouteListener {
    final static Object USER_REFERENCE_ID_UNSPECIFIED = null;

    final static RouteListener EMPTY = new NoOpRouteListener();

    void confirmRoutePoint(RoutePoint routePoint, long timeSinceEpochMs, Object userReferenceId);

}
