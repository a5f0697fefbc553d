package com.sellenia.walldetection;

/**
 * Definition for edge type count. An edge is either assumed to be
 * single type of line, or not.
 *
 */
public enum EdgeTypeCount {
    SINGLE_TYPE,
    MULTIPLE_TYPES,
    /**
     * Neither single type nor multiple types has been established.
     */
    UNKNOWN,
}
