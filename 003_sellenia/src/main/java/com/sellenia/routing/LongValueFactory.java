package com.sellenia.routing;

import com.sellenia.util.collections.ExpandingMap;

/**
 * Creates the strongest-signal record of a physical signal source the first time its id (a Long
 * key) is looked up in the proxy's record map.
 */
class LongValueFactory implements ExpandingMap.ValueFactory {

    final SimulatedModelServiceProxy owner;

    LongValueFactory(SimulatedModelServiceProxy owner) {
        this.owner = owner;
    }

    @Override
    public Object createValueForKey(Object key) {
        return new StrongestSignalRecord(((Long) key).longValue());
    }
}
