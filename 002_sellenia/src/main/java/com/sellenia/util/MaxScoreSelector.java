package com.sellenia.util;

/**
 * Keeps the candidate with the highest score; of equal scores the first offered.
 */
public class MaxScoreSelector<T> {

    private T best;
    private double score = Double.NaN;
    private boolean hasValue;

    /** Offers a candidate; kept if its score is higher than the best so far. NaN scores are ignored. */
    public void update(T candidate, double candidateScore) {
        if (Double.isNaN(candidateScore)) {
            return;
        }
        if (!hasValue || candidateScore > score) {
            best = candidate;
            score = candidateScore;
            hasValue = true;
        }
    }

    public boolean hasValue() {
        return hasValue;
    }

    /** @return the best candidate; null when none was offered. */
    public T get() {
        return best;
    }

    /** @return the best score; NaN when none was offered. */
    public double getScore() {
        return score;
    }

    public void reset() {
        best = null;
        score = Double.NaN;
        hasValue = false;
    }
}
