/*
 * Memoizes both lookups of a delegate SourceObservationGrouper in two separate concurrent maps
 * keyed by the new observation. Keys use SourceObservation's equals and hashCode, so observations
 * equal in MAC, channel, MAC source, network and access point name share one entry. Nothing in
 * this class removes entries.
 */
package com.sellenia.signalsource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class wraps another {@link SourceObservationGrouper} implementation
 * with a cache for observations.
 */
public class CachingObservationGrouper implements SourceObservationGrouper {
    private final SourceObservationGrouper delegate;

    private Map<SourceObservation, List<SourceObservation>> cachedObservations = new ConcurrentHashMap<>();
    private Map<SourceObservation, List<Long>> cachedPssids = new ConcurrentHashMap<>();
    
    public CachingObservationGrouper(SourceObservationGrouper delegate) {
        this.delegate = delegate;
    }
    
    /**
     * @see com.sellenia.signalsource.SourceObservationGrouper#getModelObservationsForObservation(com.sellenia.signalsource.SourceObservation)
     */
    @Override
    public List<SourceObservation> getModelObservationsForObservation(
            SourceObservation newObservation) {
        // Every caller receives the same stored list instance, so a caller that modifies it
        // changes what later lookups return.
        List<SourceObservation> cachedResult = cachedObservations.get(newObservation);
        
        if (cachedResult != null) {
            return cachedResult;
        }
        
        // The miss check and the put are separate steps, so concurrent misses for one observation
        // may each call the delegate, and the last put is kept.
        List<SourceObservation> results = delegate.getModelObservationsForObservation(newObservation);
        cachedObservations.put(newObservation, results);
        
        return results;
    }

    /**
     * @see com.sellenia.signalsource.SourceObservationGrouper#getPssidsForMatchingModelObservations(com.sellenia.signalsource.SourceObservation)
     */
    @Override
    public List<Long> getPssidsForMatchingModelObservations(
            SourceObservation newObservation) {
        List<Long> cachedIds = cachedPssids.get(newObservation);
        
        if (cachedIds != null) {
            return cachedIds;
        }
        
        List<Long> pssids = delegate.getPssidsForMatchingModelObservations(newObservation);
        cachedPssids.put(newObservation, pssids);
        
        return pssids;
    }

}
