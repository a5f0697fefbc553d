/*
 * Callback passed to PositioningRequest.forEachQuantityMeasurements; each handle call gets one
 * QuantityMeasurements.
 */
package com.sellenia.positioning.system;

import com.sellenia.positioning.quantity.QuantityMeasurements;

public interface QuantityMeasurementsHandler {
	public void handle(QuantityMeasurements pQuantityMeasurements);
}
