package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

/**
 * Quantity of an infrared transmitter, identified by the transmitter's infrared id.
 */
class InfraredQuantityId extends QuantityBinding {

    final long infraredId;

    /** Channel group the quantity belongs to; infrared quantities share the group of channel 0. */
    SlotQueue location;

    InfraredQuantityId(DefaultQuantityService owner, QuantityID quantityId, long infraredId) {
        super(owner, (short) 2, quantityId);
        this.infraredId = infraredId;
    }

    @Override
    public String toString() {
        return "[QID=" + quantityId + " IR=" + infraredId + "]";
    }
}
