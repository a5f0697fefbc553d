package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Receives the slots of a found route one at a time, each with its position in the route and a
 * value (for example the distance travelled).
 */
interface SlotCallback {

    void onSlotValue(int offset, Slot slot, double value);
}
