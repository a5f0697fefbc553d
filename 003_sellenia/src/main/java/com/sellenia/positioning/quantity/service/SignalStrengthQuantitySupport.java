/*
 * Signal-strength part of the quantity service: its signal sources are set from a
 * SignalSourceService, and it creates measurement builders and physical signal source sets.
 */
package com.sellenia.positioning.quantity.service;

import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.positioning.quantity.PhysicalSignalSourceSet;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.SignalStrengthMeasurementBuilder;

public interface SignalStrengthQuantitySupport {
    void initializeSignalSources(SignalSourceService signalSourceService);
    SignalStrengthMeasurementBuilder createSignalStrengthMeasurementBuilder();
    /**
     * Quantities can be looked up by physical or by logical signal source id, while
     * getPhysicalSignalSourceId maps a quantity back to its physical source.
     */
    QuantityID getQuantityByPhysicalSignalSourceId(long physicalSignalSourceId);
    long getPhysicalSignalSourceId(QuantityID q);
    QuantityID getQuantityByLogicalSignalSourceId(long logicalSignalSourceId);
    PhysicalSignalSourceSet createPhysicalSignalSourceSet();
}
