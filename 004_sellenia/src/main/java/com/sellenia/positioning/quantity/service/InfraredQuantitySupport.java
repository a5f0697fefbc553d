package com.sellenia.positioning.quantity.service;

import com.sellenia.positioning.quantity.InfraredMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityIDSet;

/**
 * Obtained from QuantityService.getInfraredQuantitySupport(). Gathers the infrared-specific checks
 * and the measurement builder in one place.
 */
public interface InfraredQuantitySupport {

    /** Creates a builder used for constructing an infrared measurement */
    public InfraredMeasurementBuilder createInfraredMeasurementBuilder();
 
    /** Checks if the quantity ID in question is an infrared quantity */
    public boolean isInfraredQuantity(int quantityID);
    
    /** Returns a QuantityIDSet of all the infrared quantities */
    public QuantityIDSet getAllInfraredQuantityIds();
    
    /** Returns true if infrared measurements are enabled */
    public boolean isInfraredEnabled();
}
