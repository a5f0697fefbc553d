/*
 * Per-band coverage estimates, as built by ApDistanceEstimator.estimate, copied into a private map
 * at construction. Bands can be listed through a read-only set and looked up one at a time.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CoverageRequirementEstimate {
    private final Map<FrequencyBand, BandRequirementEstimate> bandEstimates;

    public CoverageRequirementEstimate(Map<FrequencyBand, BandRequirementEstimate> bandEstimates) {
        this.bandEstimates = new HashMap<>(bandEstimates);
    }

    public Set<FrequencyBand> getBands() {
        return Collections.unmodifiableSet(bandEstimates.keySet());
    }

    /**
     * Missing or null-mapped bands return BandRequirementEstimate.EMPTY, so FulfillmentCalculator
     * can compare them without null checks.
     */
    public BandRequirementEstimate getEstimate(FrequencyBand band) {
        BandRequirementEstimate bandRequirementEstimate = bandEstimates.get(band);
        if (bandRequirementEstimate != null) {
            return bandRequirementEstimate;
        }
        return BandRequirementEstimate.EMPTY;
    }

    @Override
    public String toString() {
        return "CoverageReqEst [" + bandEstimates + "]";
    }
}
