package com.sellenia.positioning.estimate;

import com.sellenia.modelservice.MapPoint;

/**
 * One candidate position produced by the positioning engine for a point in time: a map point,
 * the zone (context) it falls in, and how probable and how good it is.
 */
public interface PositionHypothesis {

    /** Shared hypothesis meaning "nothing selected"; compared by identity. */
    PositionHypothesis EMPTY = new com.sellenia.positioning.estimate.imp.MapPointHypothesis(
        -1L, null, 0L, 0.0);

    /** Zone (context) id of the hypothesis, -1 when it lies in no zone. */
    long getContext();

    /** Estimated location. */
    MapPoint getMapPoint();

    /** Time the hypothesis refers to, in milliseconds. */
    long getTime();

    /** Probability mass behind the hypothesis. */
    double getProbability();

    /** Radius of the error circle around the location. */
    double getRadius();

    double getBelief();

    double getEvidence();

    double getContinuity();

    /** Kind of estimate the hypothesis was built as. */
    PositionEstimateType getEstimateType();

    /** Quality level on the scale 0..100, rounded down. */
    int getQualityLevel();

    /** Quality level on the scale 0..100. */
    double getExactQualityLevel();

    /** Whether the hypothesis meets the quality requirements of its request. */
    boolean meetsQualityRequirements();

    void setMeetsQualityRequirements(boolean meets);

    /** Whether the hypothesis was reported from the supplementary (secondary) algorithm. */
    boolean isSupplementary();

    void setSupplementary(boolean supplementary);
}
