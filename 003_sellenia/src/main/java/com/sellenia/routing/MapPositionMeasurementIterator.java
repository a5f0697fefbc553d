/*
 * Wraps an iterator of map position measurements and returns each one with its map point moved
 * into floor-local coordinates. next looks up the floor point at height 0.0 through the floor
 * service's coordinate system manager and converts it with toFloorLocal. It then builds a new
 * measurement that keeps the survey id, timestamp and belief. hasNext and remove delegate to the
 * wrapped iterator.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;

import java.util.Iterator;

public class MapPositionMeasurementIterator implements Iterator
{
    
    final Iterator delegate;
    final FloorBasedModelService floorService;
    
    public MapPositionMeasurementIterator(FloorBasedModelService floorService, 
        Iterator delegate)
    {
        this.floorService = floorService;
        this.delegate = delegate;
    }
    
    @Override
    public boolean hasNext() { return (delegate.hasNext()); }
    
    @Override
    public MapPositionMeasurement next()
    {
        MapPositionMeasurement m = (MapPositionMeasurement)delegate.next();
        FloorPoint p = floorService.coordinateSystemManager
            .getFloorPoint(m.getMapPoint(), 0.0);
        p = FloorBasedModelService.toFloorLocal(floorService, p);
        return (new MapPositionMeasurement(m.getSurveyId(), m.getTimestamp(), 
            FloorBasedModelService.toMapPoint(floorService, p), 
            m.getBelief()));
    }
    
    @Override
    public void remove() { delegate.remove(); }
    
}
