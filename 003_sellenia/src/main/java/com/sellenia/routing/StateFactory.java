package com.sellenia.routing;

/**
 * Creates the pair visitor that compares two zone states during belief propagation. Each call
 * returns a new visitor.
 */
public interface StateFactory {

    PairVisitor createState();
}
