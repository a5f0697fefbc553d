/*
 * Callback receiving an id, a pair of slots and a double value.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

public interface SlotPairVisitor {
    void visit(int id, Slot fromSlot, Slot toSlot, double value);
}
