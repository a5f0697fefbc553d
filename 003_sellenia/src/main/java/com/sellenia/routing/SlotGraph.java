package com.sellenia.routing;

/**
 * Provides access to an object stored for a slot.
 */
public interface SlotGraph {

    /**
     * Removes the slot graph.
     * 
     * @param slotIdentifier
     */
    void remove(int slotIdentifier);

    /**
     * Puts a slot graph for a slot.
     * 
     * @param slotIdentifier
     * @param slotGraph
     */
    void put(int slotIdentifier, Object slotGraph);

    /**
     * Gets the slot graph associated with a slot.
     * 
     * @param slotIdentifier
     */
    Object get(int slotIdentifier);
}
