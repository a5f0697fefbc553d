/*
 * Wraps an iterator of Zones and returns each zone rebuilt with its polygon converted from map
 * coordinates to floor-local ones at height 0. The rebuilt zone is keyed by floor id and keeps the
 * id and part area; hasNext and remove are delegated.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Point;
import com.sellenia.modelservice.Zone;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;

import java.util.Iterator;

public class ZoneIterator
    implements Iterator {

    final Iterator delegate;
    final FloorBasedModelService service;

    public ZoneIterator( FloorBasedModelService service, Iterator delegate ) {
        this.service = service;
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Zone next() {
        Zone zone = (Zone) delegate.next();
        Point[] points = zone.getPolygon();
        Point[] replPoints = new Point[points.length];
        long floorId = -1;
        for( int idx = 0; idx < points.length; idx++ ) {
            FloorPoint floorPoint = service.coordinateSystemManager.getFloorPoint(
                zone.getMapId(), points[idx].getX(), points[idx].getY(), (double) 0);
            FloorPoint floorLocal = FloorBasedModelService.toFloorLocal( service, floorPoint );
            Point replPoint = new Point(floorLocal.getX(), floorLocal.getY());
            replPoints[idx] = replPoint;
            // The first non-negative floor id found fixes the zone's floor; vertices on other
            // floors are still converted, but they are neither checked nor reported.
            if ( floorId < 0 ) floorId = floorLocal.getFloorId();
        }
        // An empty polygon, or one with only negative floor ids, returns the original zone and
        // prints a debug note instead.
        if ( floorId >= 0) {
            Zone replacementZone = new Zone( zone.getId(), floorId, replPoints, zone.getPartArea() );
            if (FloorBasedModelService.isDebug( service )) System.err.println("FloorBasedModelService: Old zone = " + zone + " new zone = " + replacementZone );
            return replacementZone;
        } else {
            if (FloorBasedModelService.isDebug( service )) System.err.println("FloorBasedModelService: ZONE ID IS NEGATIVE");
            return zone;
        }
    }

    @Override
    public void remove() {
        delegate.remove();
    }
}
