package com.sellenia.routing;

/**
 * Handles a topology result for a length source.
 */
public interface TopologyHandler {

    /**
     * Handler that ignores all events.
     */
    public static final TopologyHandler EMPTY= new EmptyEventHandler();

    void handle( LengthSource workerHandle, TopologyResult event );
}
