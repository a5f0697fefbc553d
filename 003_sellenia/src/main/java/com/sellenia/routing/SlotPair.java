/*
 * Mutable holder for two slots, their indices and an integer weight; set fills all five fields in
 * one call.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class SlotPair {
    Slot from;
    Slot to;
    int fromIndex;
    int toIndex;
    int weight;

    public void set(Slot from, Slot to, int fromIndex,
            int toIndex, int weight) {
        this.from = from;
        this.to = to;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.weight = weight;
    }
}
