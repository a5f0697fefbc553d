/*
 * Wraps an iterator of FloorMapAssociations and returns, for each one, a new association with the
 * same floor id and the map id passed through the service's lookup table; hasNext and remove are
 * delegated.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.positioning.model.filter.FloorBasedModelService;

import java.util.Iterator;

public class FloorMapAssociationIterator
    implements Iterator {
    
    final Iterator delegate;
    final FloorBasedModelService service;

    public FloorMapAssociationIterator( FloorBasedModelService service, Iterator delegate ) {
        this.service = service;
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public FloorMapAssociation next() {
        FloorMapAssociation assoc = (FloorMapAssociation) delegate.next();
        // The source association is left as it is; only the new copy carries the mapped id.
        long mappedMapId = service.mapIdLookupTable.getNewMapId(assoc.getMapId() );
        return new FloorMapAssociation( assoc.getFloorId(), mappedMapId );
    }

    @Override
    public void remove() {
        delegate.remove();
    }
}
