package com.sellenia.signalsource;

import java.util.List;

/**
 * Services for grouping and linking {@link SourceObservation}s to
 * logical and physical signal sources.
 */
public interface SourceObservationGrouper {

    /**
     * Gets a list of {@link SourceObservation model observations} that
     * could be associated with the newly seen observation.
     * 
     * <p>In some cases an observation in our RSSI model might refer to the same signal
     * source as the new observation, even if it differs in certain minor ways.
     * 
     * <p>A good example is the case of a target model containing several access point
     * observations referring to a single multi-BSSID access point. Suppose you replace 
     * the AP with a new one. This new AP will show up with new MAC addresses and
     * channel numbers, while your existing RSSI model may differ slightly. 
     * 
     * <p>Matching can be tuned by modifying the type and parameters of
     * {@link SourceObservationMatcher matchers} used by the grouper. 
     * 
     * @param newObservation an observation that has not been seen previously
     * @return a list of {@link SourceObservation model observations} that could
     *   be associated in some way with the new observation, never null.
     */
    public List<SourceObservation> getModelObservationsForObservation(SourceObservation newObservation);

    /**
     * Gets a list of PSSIDs that match the newly seen observation based on the type and parameters
     * of {@link SourceObservationMatcher matchers} used by this grouper.
     * 
     * @param newObservation an observation that has not been seen previously
     * @return a list of {@link Long pssids}, never null.
     */
    public List<Long> getPssidsForMatchingModelObservations(SourceObservation newObservation);
}
