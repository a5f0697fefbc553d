/*
 * Wraps an iterator of LinkPoints and hands out copies moved from map coordinates into floor-local
 * coordinates, converting each element only when next is called; hasNext and remove go straight to
 * the wrapped iterator.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;

import java.util.Iterator;

public class FloorLinkPointIterator
    implements Iterator {

    final Iterator delegate;
    final FloorBasedModelService service;

    public FloorLinkPointIterator( FloorBasedModelService service, Iterator delegate ) {
        this.service = service;
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public LinkPoint next() {
        LinkPoint linkPoint = (LinkPoint) delegate.next();
        // The point is placed at height 0 before the floor-local conversion.
        FloorPoint floorPoint = service.coordinateSystemManager.getFloorPoint( linkPoint.getMapId(), linkPoint.getX(), linkPoint.getY(), 0);
        //  replace the map coordinates with floor-local coordinates
        FloorPoint floorLocal = FloorBasedModelService.toFloorLocal( service, floorPoint );
        // The copy keeps the id but puts the floor id where the map id stood, so callers see
        // floor-keyed points.
        LinkPoint replacementLinkPoint = new LinkPoint(linkPoint.getId(), floorLocal.getFloorId(),
            floorLocal.getX(), floorLocal.getY());
        if (FloorBasedModelService.isDebug( service )) System.err.println("FloorBasedModelService: LinkPoint " + linkPoint + " is replaced with LinkPoint " + replacementLinkPoint );
        return replacementLinkPoint;
    }

    @Override
    public void remove() {
        delegate.remove();
    }
}
