package com.sellenia.routing;

/**
 * Single-method interface; implementations supply their own accumulator.
 */
public interface RouteSource {
    /**
     * Returns the accumulator.
     */
    public SortableNode createNode();
}
