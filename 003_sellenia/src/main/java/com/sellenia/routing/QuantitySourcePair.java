/*
 * Value holder pairing a quantity identifier with its physical signal source position; both are
 * final and set once.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.positioning.quantity.QuantityID;

public class QuantitySourcePair {
    final QuantityID quantityId;
    final PhysicalSignalSourcePosition source;

    public QuantitySourcePair(QuantityID quantityId,
            PhysicalSignalSourcePosition source) {
        this.quantityId = quantityId;
        this.source = source;
    }
}
