/*
 * Adapts a DefaultQuantityService into a MeasurementSource: each getBuilder call returns a new
 * PositionMeasurementBuilderImpl over the same service, and the quantity ID is read from the
 * service's reserved field on every call.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.PositionMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityID;

class QuantityBuilderAdapter implements MeasurementSource {
    final DefaultQuantityService service;
    QuantityBuilderAdapter(DefaultQuantityService service) { this.service = service; }

    @Override
    public PositionMeasurementBuilder getBuilder() { return new PositionMeasurementBuilderImpl(service); }

    @Override
    public QuantityID getQuantityId() { return service.reservedQuantityId5; }
}
