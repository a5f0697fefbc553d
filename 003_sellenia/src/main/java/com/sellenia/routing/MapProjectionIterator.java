/*
 * Wraps an iterator of map projections and returns each as a new projection with the same
 * reference point id. Its map point is converted through the floor service: first to a floor point
 * at height 0.0, then through toFloorLocal, then back to a map point. hasNext and remove delegate
 * to the wrapped iterator.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapProjection;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;

import java.util.Iterator;

public class MapProjectionIterator implements Iterator
{
	
	final Iterator delegate;
	final FloorBasedModelService floorService;
	
	public MapProjectionIterator(FloorBasedModelService floorService, Iterator delegate)
	{
		this.floorService = floorService;
		this.delegate = delegate;
	}
	
	@Override
	public boolean hasNext() { return (delegate.hasNext()); }
	
	@Override
	public MapProjection next()
	{
		MapProjection projection = (MapProjection)delegate.next();
		FloorPoint floorCoordinate = floorService.coordinateSystemManager
			.getFloorPoint(projection.getMapPoint(), 0.0);

		floorCoordinate = FloorBasedModelService.toFloorLocal(floorService, floorCoordinate);
		return (new MapProjection(projection.getReferencePointId(), 
			FloorBasedModelService.toMapPoint(floorService, floorCoordinate)));
	}
	
	@Override
	public void remove() { delegate.remove(); }
	
}
