/*
 * Wraps an iterator of MapPolygonRegions and returns each region rebuilt with its polygon vertices
 * converted from map coordinates to floor-local ones, at height 0. The new polygon is keyed by the
 * floor id found for the vertices, and the context id is kept; hasNext and remove are delegated.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.Point;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;

import java.util.Iterator;

public class MapPolygonRegionIterator
    implements Iterator {

    final Iterator delegate;
    final FloorBasedModelService service;

    public MapPolygonRegionIterator( FloorBasedModelService service, Iterator delegate ) {
        this.service = service;
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public MapPolygonRegion next() {
        MapPolygonRegion mapPolygonRegion = (MapPolygonRegion) delegate.next();
        MapPolygon mapPolygon = mapPolygonRegion.getMapPolygon();
        Point[] replPolygon = new Point[mapPolygon.getPolygon().length];
        Point[] polygon = mapPolygon.getPolygon();
        long floorId = -1;
        for( int idx = 0; idx < replPolygon.length; idx++ ) {
            FloorPoint floorPoint = service.coordinateSystemManager.getFloorPoint(
                mapPolygon.getMapId(), polygon[idx].getX(), polygon[idx].getY(), (double) 0 );
            FloorPoint floorLocal = FloorBasedModelService.toFloorLocal( service, floorPoint );
            Point replPoint = new Point(
                floorLocal.getX(), floorLocal.getY() );
            replPolygon[idx] = replPoint;
            // The first vertex with a non-negative floor id fixes the floor. A later vertex on
            // another floor is only reported, and only when debug logging is on, while its
            // converted point still joins the polygon.
            if (floorId < 0 )
                floorId = floorLocal.getFloorId();
            else {
                if ( floorId != floorLocal.getFloorId()) {
                    if (FloorBasedModelService.getLogger().isDebugEnabled())
                        FloorBasedModelService.getLogger().warn(
                            "Fatal error @ FloorBasedModelService.allMapPolygonRegions().next() : Polygon points of a MapPolygonRegion are not on the same floor");
                }
            }
        }
        // An empty polygon, or one whose vertices all give negative floor ids, leaves floorId
        // below zero, and the original region is returned without conversion.
        if ( floorId >= 0) {
            MapPolygonRegion replacementMapPolygonRegion = new MapPolygonRegion(
                mapPolygonRegion.getContextId(), new MapPolygon( floorId, replPolygon ));
            return replacementMapPolygonRegion;
        } else {
            return mapPolygonRegion;
        }
    }

    @Override
    public void remove() {
        delegate.remove();
    }
}
