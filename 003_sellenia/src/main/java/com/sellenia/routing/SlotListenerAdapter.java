/*
 * Passes each onSlotValue callback straight to SlotPath.set with the same index, slot and value,
 * unchanged; the cache is stored but not read here.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Forwards every slot value unchanged to path.set.
 */
class SlotListenerAdapter implements SlotCallback {
    final SlotPath path;
    final ShortestPathCache cache;

    SlotListenerAdapter(ShortestPathCache cache,
            SlotPath path) {
        this.cache = cache;
        this.path = path;
    }

    @Override
    public void onSlotValue(int index, Slot slot,
            double value) {
        this.path.set(index, slot, value);
    }
}
