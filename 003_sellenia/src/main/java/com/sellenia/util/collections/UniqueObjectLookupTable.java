package com.sellenia.util.collections;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Objects looked up by a key, one object per key. Integral keys (Integer, Long, Short, Byte) are
 * the same key when their values are equal, so an object added under <code>new Long(5)</code> is
 * found with 5.
 */
public class UniqueObjectLookupTable {

    private final Map table = new LinkedHashMap();

    /** Stores the object under the key, replacing an object stored there before. */
    public void add(Object key, Object object) {
        table.put(normalize(key), object);
    }

    /** @return the object stored under the key, or null. */
    public Object getObject(Object key) {
        return table.get(normalize(key));
    }

    public boolean contains(Object key) {
        return table.containsKey(normalize(key));
    }

    public Object remove(Object key) {
        return table.remove(normalize(key));
    }

    /** @return the keys, in the order they were first added. */
    public Set getKeys() {
        return new LinkedHashSet(table.keySet());
    }

    public int size() {
        return table.size();
    }

    /** Removes every entry. */
    public void reset() {
        table.clear();
    }

    private static Object normalize(Object key) {
        if (key instanceof Integer || key instanceof Short || key instanceof Byte) {
            return Long.valueOf(((Number) key).longValue());
        }
        return key;
    }
}
