/*
 * Stores reuse limits in two maps keyed by ObjectPair, one of map id and band and one of area id
 * and band, and looks them up by those keys.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.ObjectPair;
import com.sellenia.wifi.FrequencyBand;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Immutable table of reuse limits by map and band and by planning area and band.
 *  Missing entries give NaN.
 */
public class ReuseLimitTable implements ReuseLimitLookup {

    private final Map<ObjectPair, Double> limitsByMapBand;
    private final Map<ObjectPair, Double> limitsByAreaBand;
    @SuppressWarnings("unused")
    private final Set<Long> mapIds;
    @SuppressWarnings("unused")
    private final Set<Integer> areaIds;
    
    public ReuseLimitTable(Set<Long> mapIds, Set<Integer> areaIds, 
            Map<ObjectPair, Double> limitsByMapBand, Map<ObjectPair, Double> limitsByAreaBand) 
    {
        // The constructor copies the inputs into unmodifiable collections, so later changes to the
        // caller's sets or maps do not reach the table.
        this.mapIds = Collections.unmodifiableSet(new HashSet<>(mapIds));
        this.areaIds = Collections.unmodifiableSet(new HashSet<>(areaIds));
        this.limitsByMapBand = Collections.unmodifiableMap(new HashMap<>(limitsByMapBand));
        this.limitsByAreaBand = Collections.unmodifiableMap(new HashMap<>(limitsByAreaBand));
    }

    @Override
    public double reuseLimit(long mapId, FrequencyBand band) {
        // The key boxes mapId as a Long, matching the Long map ids the builder stores; an int area
        // id boxes to an Integer and would not match.
        Double value = limitsByMapBand.get(new ObjectPair(mapId, band));
        if (value != null) return value;
        return Double.NaN;
    }

    @Override
    public double reuseLimit(int areaId, FrequencyBand band) {
        Double value = limitsByAreaBand.get(new ObjectPair(areaId, band));
        if (value != null) return value;
        return Double.NaN;
    }
}
