/*
 * Hands out consecutive long and int values starting at zero from two independent counters;
 * lastInt returns the last int handed out, or -1 before the first call.
 */
package com.sellenia.walldetection;

/**
 * Simple sequence counter.
 *
 */
public class SequenceCounter {

    long longCounter = 0;
    int intCounter = 0;

    @SuppressWarnings("unused")
    long spareLong = 0;

    public long nextLong() {
        long value = longCounter;
        longCounter++;
        return value;
    }

    public int nextInt() {
        int value = intCounter;
        intCounter++;
        return value;
    }

    public int lastInt() {
        return intCounter - 1;
    }

}
