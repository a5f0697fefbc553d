package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

/** A callback receiving pairs of slots. */
public interface SlotPairFilter {
    /**
     * Handles a pair of slots.
     * @param base the base spot
     * @param neighbor the matching spot
     * @param baseSlotID the ID of the base spot
     * @param neighborSlotID the ID of the spot that matches given base spot
     * @param distance the distance between the base spot and the neighbor spot
     */
    public boolean accept(Slot base, Slot neighbor, int baseSlotID,
            int neighborSlotID, int distance);
}
