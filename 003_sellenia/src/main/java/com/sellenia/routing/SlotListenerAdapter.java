package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Forwards every slot value unchanged to grid.set.
 */
class SlotListenerAdapter implements SlotCallback {
    final SlotPath grid;
    final ShortestPathCache cache;

    SlotListenerAdapter(ShortestPathCache cache,
            SlotPath grid) {
        this.cache = cache;
        this.grid = grid;
    }

    @Override
    public void onSlotValue(int index, Slot slot,
            double value) {
        this.grid.set(index, slot, value);
    }
}
