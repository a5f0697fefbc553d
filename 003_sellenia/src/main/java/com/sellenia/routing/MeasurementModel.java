/*
 * Contract for a model that takes a quantity service and maps a delta to a value.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.service.QuantityService;

public interface MeasurementModel {
    public void setService(QuantityService support);

    public double evaluate(double delta);
}
