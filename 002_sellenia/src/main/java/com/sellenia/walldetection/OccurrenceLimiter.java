package com.sellenia.walldetection;

import com.sellenia.util.Counter;

import java.util.HashMap;
import java.util.Map;

/**
 * Accepts object only up the given limit.
 * 
 *
 * @param <T> object type
 */
class OccurrenceLimiter<T> {
    /** counters. */
    private final Map<T, Counter> counts;
    private int limit;

    public OccurrenceLimiter(int limit) {
        this.counts = new HashMap<>();
        this.limit = limit;
    }

    /**
     * @param object to mark visit
     * @return true if object delivery is regarded valid
     */
    public boolean accept(T object) {
        // The count goes up before the test, so only the first limit calls per object return true.
        // With limit 2, calls 1 and 2 pass and call 3 fails. Counts are never reset.
        Counter c = counts.get(object);
        if (c == null) {
            c = new Counter();
            counts.put(object, c);
        }
        c.update(1);
        if (c.getValue() > limit) {
            return false;
        }
        return true;
    }
}
