/*
 * Mutable holder that ApDistanceEstimator.buildLevels fills with raw and minimum-clamped level
 * distances and the candidate collector. The private constructor prevents creation outside this
 * class.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;

class LevelDistances {
    BestCandidateCollector levelSelection;
    DoubleTriplet level1Distances;
    DoubleTriplet level2Distances;
    DoubleTriplet limitedLevel1Distances;
    DoubleTriplet limitedLevel2Distances;

    private LevelDistances() {}
}
