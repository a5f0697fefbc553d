package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

import java.util.Set;

/**
 * The propagated quantities of one topology slot: the ids of the transmitters heard on the slot's
 * floor and the histograms of their predicted signal strengths, grouped by quantity group.
 */
class QuantitySet {

    final PropagationEngine owner;
    final int slotIndex;
    final QuantityID[] quantityIds;
    final SlotQuantityModel estimator;

    /**
     * The ids are copied, so later changes to the set are not seen here.
     */
    QuantitySet(PropagationEngine owner, int slotIndex, Set quantityIds, int[] quantityToGroupIds) {
        this.owner = owner;
        this.slotIndex = slotIndex;
        this.quantityIds = (QuantityID[]) quantityIds.toArray(new QuantityID[quantityIds.size()]);
        this.estimator = new SlotQuantityData(slotIndex, this.quantityIds, quantityToGroupIds);
    }

    /**
     * Adds one predicted signal strength of the quantity, in its group, with the given weight.
     * Returns false when the slot has no such quantity.
     */
    boolean update(int quantityId, int groupId, double value, double weight) {
        return estimator.accept(quantityId, groupId, (float) value, weight);
    }
}
