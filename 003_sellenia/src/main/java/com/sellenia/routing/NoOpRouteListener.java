package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;

/**
 * Route listener that ignores every confirmed route point; usable where a listener is required
 * but nobody listens.
 */
public final class NoOpRouteListener implements RouteListener {

    public void confirmRoutePoint(RoutePoint routePoint, long timeSinceEpochMs, Object userReferenceId) {
    }
}
