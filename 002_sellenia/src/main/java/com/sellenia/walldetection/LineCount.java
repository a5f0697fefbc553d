package com.sellenia.walldetection;

/**
 * Definition of a single edge or a double edge.
 */
public enum LineCount {
    ONE_LINE,
    TWO_LINES,
    /**
     * Neither one line nor two lines has been established.
     */
    UNKNOWN
}
