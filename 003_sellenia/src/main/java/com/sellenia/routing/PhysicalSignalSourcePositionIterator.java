/*
 * Wraps an iterator of PhysicalSignalSourcePositions and returns copies whose position is
 * converted from map coordinates to floor-local ones; hasNext and remove are delegated.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;

import java.util.Iterator;

public class PhysicalSignalSourcePositionIterator
    implements Iterator {

    final Iterator delegate;
    final FloorBasedModelService service;

    public PhysicalSignalSourcePositionIterator( FloorBasedModelService service, Iterator delegate ) {
        this.service = service;
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public PhysicalSignalSourcePosition next() {
        PhysicalSignalSourcePosition physPos = (PhysicalSignalSourcePosition) delegate.next();
        // The conversion uses height 0; the source's own height is copied unchanged into the
        // result.
        FloorPoint floorPoint = service.coordinateSystemManager.getFloorPoint(
            physPos.getPosition().getMapId(),
            physPos.getPosition().getX() , physPos.getPosition().getY(), 0);
        FloorPoint floorLocal = FloorBasedModelService.toFloorLocal( service, floorPoint );
        // The new MapPoint carries the floor id in its map id slot, so the copy is keyed by floor
        // and keeps the source id.
        MapPoint mappoint = new MapPoint(floorLocal.getFloorId(), floorLocal.getX(), floorLocal.getY());
        PhysicalSignalSourcePosition replacementPhysPos = new PhysicalSignalSourcePosition(
            physPos.getPhysicalSignalSourceId(), mappoint, physPos.getHeight());
        return replacementPhysPos;
    }

    @Override
    public void remove() {
        delegate.remove();
    }
}
