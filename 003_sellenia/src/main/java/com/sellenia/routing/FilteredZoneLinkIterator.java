/*
 * Wraps an iterator of ZoneLink objects and replaces each link point id with the value mapped to
 * it in the filtered model service's cluster index. Removal is passed straight to the wrapped
 * iterator.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.ZoneLink;
import com.sellenia.positioning.model.filter.FilteredModelService;

import java.util.Iterator;

public class FilteredZoneLinkIterator implements Iterator {

    final Iterator inner;

    final FilteredModelService modelService;

    public FilteredZoneLinkIterator(FilteredModelService filterModel,
        Iterator inner) {
        this.modelService = filterModel;
        this.inner = inner;
    }

    @Override
    public boolean hasNext() {
        return this.inner.hasNext();
    }

    @Override
    public ZoneLink next() {
        ZoneLink next = (ZoneLink) this.inner.next();
        long accessPoint = (Long) FilteredModelService.getClusterIndex(this.modelService)
                .get(next.getLinkPointId());
        // When the mapping returns the same id, the original link is returned; otherwise a new
        // ZoneLink keeps the zone id with the mapped point.
        if (accessPoint == next.getLinkPointId()) {
            return next;
        }
        return new ZoneLink(next.getZoneId(), accessPoint);
    }

    @Override
    public void remove() {
        this.inner.remove();
    }
}
