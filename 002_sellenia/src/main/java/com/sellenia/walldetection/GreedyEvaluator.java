package com.sellenia.walldetection;

import java.util.Map;

/**
 * Before each pick, updateScore() runs for every pending candidate. score() may then be called
 * many times during sorting, so it should only read what updateScore() computed.
 */
public interface GreedyEvaluator<ID> {
    /**
     * Called at the beginning of the algorithm run with all candidates of
     * the job at hand.
     */
    void prepare(Map<ID, GreedyCandidate> candidates, GreedyState state, GreedyContext context);

    /**
     * Reevaluates the given assignment candidate so that score() returns
     * up-to-date information.
     */
    void updateScore(ID candidate, GreedyState state, GreedyContext context);

    /**
     * Returns the score for the given assignment candidate. Candidates with
     * higher scores are processed first.
     */
    double score(ID candidate, GreedyState state, GreedyContext context);
}
