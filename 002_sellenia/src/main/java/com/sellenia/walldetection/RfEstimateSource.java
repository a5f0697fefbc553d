package com.sellenia.walldetection;

import java.util.function.BiConsumer;

/**
 * A value (estimate) for each sample location.
 */
public interface RfEstimateSource {

    /**
     * @return the estimate of the location; NaN when there is none
     */
    double getEstimate(long locationId);

    /**
     * Visits (location id, estimate) of every location.
     */
    void forEachEstimate(BiConsumer<Long, Double> visitor);
}
