package com.sellenia.walldetection;

/**
 * The GreedyState interface stands for the state of the greedy solver
 * algorithm. It is passed as an opaque object to the evaluator and
 * candidates.
 */
public interface GreedyState {
}
