package com.sellenia.positioning.estimate;

/**
 * Kind of position estimate a request asks for, or that a hypothesis was built as.
 */
public enum PositionEstimateType {
    /** No type requested; the estimator chooses its default. */
    UNSPECIFIED_ESTIMATE,
    /** The estimator picks between zone and coordinate estimates from the data. */
    ADAPTIVE_ESTIMATE,
    /** Coordinates only. */
    XY_ESTIMATE,
    /** Coordinates restricted to the most probable zone. */
    XY_IN_ZONE_ESTIMATE,
    /** Zone (context) only. */
    ZONE_ESTIMATE,
    /** Coordinates per map. */
    MAP_XY_ESTIMATE,
    /** Random hypotheses, for testing clients. */
    RANDOM_ESTIMATE
}
