/*
 * Forwards every slot pair, together with the owner's current scan, to the owner's target, and
 * accepts every pair by returning true.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class PairSlotCollector implements SlotPairFilter {

    final SlotWalkCallback owner;

    PairSlotCollector(SlotWalkCallback owner) {
        this.owner = owner;
    }

    public boolean accept(Slot base, Slot cand, int baseSlotID, int neighborSlotID,
            int dist) {
        owner.target.add(base, cand, baseSlotID, neighborSlotID, owner.scan,
                dist);
        return true;
    }

}
