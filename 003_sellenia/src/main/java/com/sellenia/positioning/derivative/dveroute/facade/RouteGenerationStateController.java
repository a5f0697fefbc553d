/*
 * Declares a controller set up with a dry-run count and a grid fallback flag, which takes
 * per-target route requests keyed by id and timestamp.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

public interface RouteGenerationStateController {
    final static String NAME = "RouteGenerationStateController";

    // Static

    void initialize(int routeGenerationNumDryRuns, boolean fallbackGridValues);

    // Route-request

    void targetRouteRequest(long key, long timeStamp, RouteTargetState ts);

}
