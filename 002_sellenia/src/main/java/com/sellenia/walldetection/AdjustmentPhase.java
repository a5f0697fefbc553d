package com.sellenia.walldetection;

/**
 * Phases in the final adjustment algorithm.
 */
public enum AdjustmentPhase {

    /**
     * Initial phase; positions are calculated from the candidate areas.
     */
    START,

    /**
     * Locations are finetuned using the location RF estimates.
     */
    LOCATION_FINETUNING
}
