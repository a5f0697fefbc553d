package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;

import java.util.Iterator;
import java.util.Map;

/**
 * Index of the context regions (zones) of the model by location: which contexts contain a map
 * point.
 */
public interface LocationIndex {

    /** Iterates over the index entries. */
    Iterator entryIterator();

    /** Ids of the contexts containing the location; empty when there are none. */
    long[] lookup(MapPoint location);

    /** The index entries keyed by context id. */
    Map getEntries();
}
