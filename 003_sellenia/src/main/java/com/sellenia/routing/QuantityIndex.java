/*
 * Collects quantity ids for one PropagationCalculator and feeds samples and quantities into a
 * QuantitySlot accumulator sized by the slot count. indexByQuantity maps each quantity to its
 * cell. Callers add samples and quantities and then call finish, which clears the accumulator and
 * sorts the collected ids.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class QuantityIndex {
    final SlotQuantityModel accumulator;

    // quantity ids added to the accumulator, sorted by finish().
    final List quantityIds;
    /**
     * Indexed by QuantityID.getIdNumber(). It is kept by reference and not copied.
     */
    final int[] indexByQuantity;
    final PropagationCalculator owner;

    public QuantityIndex(PropagationCalculator owner, int slotCount,
            int[] indexByQuantity) {
        this.owner = owner;
        accumulator = new QuantitySlot(slotCount,
                owner.quantityService);
        quantityIds = new ArrayList();
        this.indexByQuantity = indexByQuantity;
    }

    void addSample(int detectedByCellIdx, int cellIdx, double rawSignalStrength,
            double alphaBeta) {
        accumulator.accept(detectedByCellIdx, cellIdx, (float) rawSignalStrength,
                (float) alphaBeta);
    }

    /**
     * Adds a quantity to the accumulator.
     * 
     * @param quantity
     *            an id of the quantity.
     */
    synchronized void addQuantity(QuantityID quantity) {
        // An id number outside the range of indexByQuantity throws ArrayIndexOutOfBoundsException
        // before anything is added.
        final int quantityIndex = quantity.getIdNumber();
        final int cellIndex = indexByQuantity[quantityIndex];

        accumulator.insert(quantityIndex, cellIndex, Integer.MAX_VALUE);

        // Deduplicates with a linear scan using equals, so adding the same quantity twice keeps
        // one entry.
        if (!quantityIds.contains(quantity))
            quantityIds.add(quantity);
    }

    public void finish() {
        accumulator.clear();
        // Collections.sort requires the QuantityID elements to be mutually comparable; otherwise
        // it throws ClassCastException.
        Collections.sort(quantityIds);
    }

    public QuantityID[] getQuantityIds() {
        // Returns a new array on each call. Its order is insertion order until finish has sorted
        // the list.
        return (QuantityID[]) quantityIds.toArray(new QuantityID[quantityIds
                .size()]);
    }
}
