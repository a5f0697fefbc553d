package com.sellenia.walldetection;

/**
 * Outside information a greedy optimization hands unchanged to its evaluator and candidates;
 * may be null when they need none.
 */
public interface GreedyContext {
}
