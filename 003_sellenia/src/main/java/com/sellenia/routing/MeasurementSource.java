/*
 * Contract pairing a quantity ID with the position measurement builder that goes with it.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.PositionMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityID;

public interface MeasurementSource {
    public QuantityID getQuantityId();

    public PositionMeasurementBuilder getBuilder();
}
