package com.sellenia.routing;

/**
 * Handles a topology result for a length source.
 */
public interface EventHandler {

    /**
     * Handler that ignores all events.
     */
    public static final EventHandler EMPTY= new EmptyEventHandler();

    void process( LengthSource workerHandle, TopologyResult event );
}
