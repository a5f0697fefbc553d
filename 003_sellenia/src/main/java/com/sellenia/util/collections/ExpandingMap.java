package com.sellenia.util.collections;

import java.util.HashMap;

/**
 * A map that creates the value of a missing key on its first {@link #get(Object)}.
 */
public class ExpandingMap extends HashMap {

    /** Creates the value for a key that has none yet. */
    public interface ValueFactory {
        Object createValueForKey(Object key);
    }

    private final ValueFactory factory;

    public ExpandingMap(ValueFactory factory) {
        this.factory = factory;
    }

    /** @return the value of the key, created and stored if the key has none. */
    public Object get(Object key) {
        Object value = super.get(key);
        if (value == null && !containsKey(key)) {
            value = factory.createValueForKey(key);
            put(key, value);
        }
        return value;
    }
}
