package com.sellenia.positioning.estimate;

/**
 * Describes why the engine could not compute a position estimate.
 */
public interface PositioningProblem {

    /** Human-readable description of the problem. */
    String getDescription();
}
