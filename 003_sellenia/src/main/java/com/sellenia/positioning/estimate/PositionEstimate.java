package com.sellenia.positioning.estimate;

import com.sellenia.positioning.target.TargetObjectID;

/**
 * Result of one position estimate request: the hypotheses found for the target, or the problem
 * that prevented an estimate.
 */
public interface PositionEstimate {

    /** Id the request was made with. */
    Object getEstimateRequestID();

    /** Target the estimate is for. */
    TargetObjectID getTargetObjectID();

    /** True when at least one hypothesis was found. */
    boolean isOK();

    int getHypothesisCount();

    PositionHypothesis getHypothesis(int i);

    /** All hypotheses, never null. */
    PositionHypothesis[] getHypotheses();

    /** Why no estimate could be made, or null. */
    PositioningProblem getProblem();
}
