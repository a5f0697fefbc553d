package com.sellenia.routing;

import java.util.SortedSet;

/**
 * Which slots lie near a slot of the discrete topology.
 */
public interface SlotNeighborhood {

    /** Indices of the slots near the given slot, in ascending order; never null. */
    SortedSet getNeighbors(int slotIndex);
}
