/*
 * Per-band capacity estimates kept in a copy of the given map, so later changes to the caller's
 * map do not show here. Readers get unmodifiable views, and a missing band is reported as EMPTY.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CapacityRequirementEstimate {
    private final Map<FrequencyBand, BandRequirementEstimate> bandEstimates;

    public CapacityRequirementEstimate(Map<FrequencyBand, BandRequirementEstimate> bandEstimates) {
        this.bandEstimates = new HashMap<>(bandEstimates);
    }

    public Set<FrequencyBand> getBands() {
        return Collections.unmodifiableSet(bandEstimates.keySet());
    }

    /**
     * Never returns null: a band without an entry, or mapped to null, yields
     * BandRequirementEstimate.EMPTY.
     */
    public BandRequirementEstimate getEstimate(FrequencyBand band) {
        BandRequirementEstimate bandRequirementEstimate = bandEstimates.get(band);
        if (bandRequirementEstimate != null) {
            return bandRequirementEstimate;
        }
        return BandRequirementEstimate.EMPTY;
    }

    /**
     * The read-only view is backed by this map, which nothing here changes after construction.
     */
    public Map<FrequencyBand, BandRequirementEstimate> getEstimates() {
        return Collections.unmodifiableMap(bandEstimates);
    }

    @Override
    public String toString() {
        return "CapacityReqEst [" + bandEstimates + "]";
    }

}
