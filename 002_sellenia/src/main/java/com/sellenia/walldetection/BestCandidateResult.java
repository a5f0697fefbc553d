/*
 * Immutable holder for the winner of BestCandidateCollector.best(): its name, its raw score and
 * the weight-scaled score that was used to pick it.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;

public class BestCandidateResult {
    private final String name;
    private final DoubleTriplet score;
    private final DoubleTriplet weightedScore;

    BestCandidateResult(String name, DoubleTriplet score, DoubleTriplet weightedScore) {
        this.name = name;
        this.score = score;
        this.weightedScore = weightedScore;
    }

    public String getName() {
        return name;
    }

    public DoubleTriplet getScore() {
        return score;
    }
}
