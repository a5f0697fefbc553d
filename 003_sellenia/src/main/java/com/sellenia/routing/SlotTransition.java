/*
 * Mutable holder for one transition between two slots: the slots, their indices and an integer
 * weight. set overwrites all five fields at once, so a single instance can be reused across
 * transitions.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class SlotTransition {
    Slot fromSlot;
    Slot toSlot;
    int fromIndex;
    int toIndex;
    int weight;

    public void set(Slot fromSlot, Slot toSlot, int fromIndex, int toIndex, int weight) {
        this.fromSlot = fromSlot;
        this.toSlot = toSlot;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.weight = weight;
    }
}
