/*
 * Infrared part of the quantity service: creates infrared measurement builders, tests whether a
 * quantity is infrared, and returns infrared quantity sets, either all or those for one detected
 * infrared id.
 */
package com.sellenia.positioning.quantity.service;

import com.sellenia.positioning.quantity.InfraredMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityIDSet;

public interface InfraredQuantitySupport {
    InfraredMeasurementBuilder createInfraredMeasurementBuilder();
    boolean isInfraredQuantity(int q);
    QuantityIDSet getAllInfraredQuantityIds();
    QuantityIDSet getRelevantInfraredQuantityIdsDetectedIrId(long irId);
    boolean isInfraredEnabled();
}
