package com.sellenia.math;

/**
 * A weighted histogram over integer values.
 */
public class IntegerHistogram extends CompactHistogram {
}
