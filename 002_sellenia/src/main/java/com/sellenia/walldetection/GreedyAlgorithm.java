/*
 * Contract for greedy solvers: set up candidates with init, then run.
 */
package com.sellenia.walldetection;

import java.util.Map;

public interface GreedyAlgorithm<ID> {
    void init(Map<ID, GreedyCandidate> candidates, GreedyEvaluator<ID> evaluator, GreedyContext context);

    boolean run();
}
