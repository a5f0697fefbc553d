package com.sellenia.util.collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Operations on collections that the JDK lacks.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Merges maps whose values are lists into a new map: a key present in several maps gets the
     * concatenation of their lists, in the order of the maps. The arguments are not changed.
     */
    @SafeVarargs
    public static <K, V> Map<K, List<V>> mergeListMaps(Map<K, ? extends List<V>>... maps) {
        Map<K, List<V>> result = new LinkedHashMap<K, List<V>>();
        for (Map<K, ? extends List<V>> map : maps) {
            for (Map.Entry<K, ? extends List<V>> e : map.entrySet()) {
                List<V> merged = result.get(e.getKey());
                if (merged == null) {
                    merged = new ArrayList<V>();
                    result.put(e.getKey(), merged);
                }
                merged.addAll(e.getValue());
            }
        }
        return result;
    }
}
