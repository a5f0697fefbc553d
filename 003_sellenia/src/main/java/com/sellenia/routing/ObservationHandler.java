/*
 * Receives an edge with its topology result; NO_OP holds one shared NoOpObservationHandler.
 */
package com.sellenia.routing;

public interface ObservationHandler {
    ObservationHandler NO_OP = new NoOpObservationHandler();

    void handle(EdgeEndpoints edge, TopologyResult result);
}
