/*
 * A RouteListener that keeps its own listener registry, is set up from a ModelService with a grid
 * fallback flag, and can be asked to stop.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

import com.sellenia.modelservice.ModelService;

public interface RoutePointDispatcher extends RouteListener {	 
    final static String NAME = "RoutePointDispatcher";

    // Callback(registry) handling

    void register(RouteListener rp);

    void unregister(RouteListener rp);

    // Static

    void initialize(ModelService modelService, boolean fallbackGridValues);

    void requestStop();

}
