package com.sellenia.walldetection;

/**
 * What an edge is taken to be from the way other edges meet it.
 */
public enum EdgeType {
    /** A line of a wall. */
    PossibleWall,
    /** A diagonal of the cross drawn over an elevator shaft. */
    PossibleCross,
    /** Not classified. */
    Undefined
}
