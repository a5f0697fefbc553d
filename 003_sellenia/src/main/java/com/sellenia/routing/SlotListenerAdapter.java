package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Forwards every slot value unchanged to grid.set.
 */
class SlotListenerAdapter implements SlotCallback {
    final SlotGrid2 grid;
    final ShortestPathCache cache;

    SlotListenerAdapter(ShortestPathCache cache,
            SlotGrid2 grid) {
        this.cache = cache;
        this.grid = grid;
    }

    @Override
    public void onSlotValue(int index, Slot slot,
            double value) {
        this.grid.set(index, slot, value);
    }
}
