package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

/**
 * What the quantity service knows of one quantity: its id and its kind (1 = WLAN signal source,
 * 2 = infrared transmitter, 3 = noise channel).
 */
abstract class QuantityBinding {

    final DefaultQuantityService owner;

    /** Kind of the quantity: 1 = WLAN, 2 = infrared, 3 = noise channel. */
    final short kind;

    final QuantityID quantityId;

    QuantityBinding(DefaultQuantityService owner, short kind, QuantityID quantityId) {
        this.owner = owner;
        this.kind = kind;
        this.quantityId = quantityId;
    }

    /** The kind of the quantity: 1 = WLAN, 2 = infrared, 3 = noise channel. */
    public int getIndex() {
        return kind;
    }

    public QuantityID getQuantityId() {
        return quantityId;
    }
}
