package com.sellenia.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An integer count.
 */
public class Counter {

    private int value;

    public Counter() {
    }

    public Counter(int initialValue) {
        this.value = initialValue;
    }

    /** Adds the amount and returns the new count. */
    public int update(int amount) {
        value += amount;
        return value;
    }

    public int getValue() {
        return value;
    }

    public void reset() {
        value = 0;
    }

    /** @return the counts by key. */
    public static <K> Map<K, Integer> flattenMap(Map<K, Counter> counters) {
        Map<K, Integer> result = new LinkedHashMap<K, Integer>();
        for (Map.Entry<K, Counter> entry : counters.entrySet()) {
            result.put(entry.getKey(), Integer.valueOf(entry.getValue().getValue()));
        }
        return result;
    }

    public String toString() {
        return Integer.toString(value);
    }
}
