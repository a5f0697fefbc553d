/*
 * Value holder tying a quantity identifier to the floor location and the propagation model used
 * for it; all three references are fixed at construction.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.quantity.QuantityID;

class QuantityPropagationEntry {
    final QuantityID quantityId;
    final PropagationModel3 model;
    final FloorPoint location;

    public QuantityPropagationEntry(QuantityID quantityId, FloorPoint location,
            PropagationModel3 model) {
        this.quantityId = quantityId;
        this.location = location;
        this.model = model;
    }
}
