/*
 * Records each slot pair into the owner's target buffer with owner.scan as the fifth argument,
 * then returns true so no pair is rejected.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class SlotEdgeVisitor implements SlotPairFilter {
    final SlotWalkCallback owner;

    SlotEdgeVisitor(SlotWalkCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(Slot slot, Slot neighbor, int first, int second, int third) {
        this.owner.target.add(slot, neighbor, first, second, this.owner.scan, third);
        return true;
    }
}
