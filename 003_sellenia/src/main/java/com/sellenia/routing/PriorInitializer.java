package com.sellenia.routing;

/**
 * Computes the share of the particle population for each component (or tribe) of the tracking
 * filter before particles are created or resampled.
 */
public interface PriorInitializer {

    /**
     * Writes one share per component into result.
     *
     * @param result receives the shares
     * @param source particle history of the target
     * @param monitor search state of the current step
     */
    void update(double[] result, SampleHistory source, BeliefSearchState monitor);
}
