package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;

/**
 * Abstract factory which holds measurement models and can create new ones.
 */
public interface MeasurementModelFactory {
    public EstimateSource getParameters();

    public ZoneLocation createModel(MapPoint location, EstimateSource options);
}
