package com.sellenia.walldetection;

import com.sellenia.positioning.quantity.QuantityID;

import java.util.function.ObjDoubleConsumer;

/**
 * The RSSI values a model has for one point: each listener added is given every (radio quantity,
 * RSSI in dBm) value of the point, at once.
 */
interface SlotRssiSource {

    void addListener(ObjDoubleConsumer<QuantityID> listener);
}
