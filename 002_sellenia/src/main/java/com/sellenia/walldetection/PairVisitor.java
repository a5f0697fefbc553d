package com.sellenia.walldetection;

/**
 * Visits pairs of neighbouring vertices with the weight of their connection.
 */
public interface PairVisitor<ID, W> {

    void accept(ID a, ID b, W payload);
}
