package com.sellenia.math.util;

/**
 * Keeps ratios within [0, 1]: rounding can put a computed ratio slightly outside it.
 */
public final class ZeroOneLimiter {

    private ZeroOneLimiter() {
    }

    /**
     * @return the value limited to [0, 1]; NaN stays NaN
     */
    public static double check(double value) {
        if (value < 0.0) {
            return 0.0;
        }
        if (value > 1.0) {
            return 1.0;
        }
        return value;
    }
}
