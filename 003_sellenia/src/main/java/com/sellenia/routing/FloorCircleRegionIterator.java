/*
 * Wraps an iterator of circle regions and returns each region with its center moved into
 * floor-local coordinates. next gets the center's floor point at height 0.0 from the floor
 * service's coordinate system manager and passes it through toFloorLocal. It then builds a new
 * region that keeps the context id and radius. hasNext and remove go straight to the wrapped
 * iterator.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapCircleRegion;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;

import java.util.Iterator;

public class FloorCircleRegionIterator implements Iterator
{
	
	final Iterator delegate;
	final FloorBasedModelService floorService;
	
	public FloorCircleRegionIterator(FloorBasedModelService floorService, 
		Iterator delegate)
	{
		this.floorService = floorService;
		this.delegate = delegate;
	}
	
	@Override
	public boolean hasNext() { return (delegate.hasNext()); }
	
	@Override
	public void remove() { delegate.remove(); }
	
	@Override
	public MapCircleRegion next()
	{
		MapCircleRegion r = (MapCircleRegion)delegate.next();
		FloorPoint p = floorService.coordinateSystemManager.getFloorPoint(r.getCenter(), 0.0);
		p = FloorBasedModelService.toFloorLocal(floorService, p);
		return (new MapCircleRegion(r.getContextId(), FloorBasedModelService.toMapPoint(floorService, p), r.getRadius()));
	}
	
}
