package com.sellenia.coverage;

/**
 * Linear ramp from 0 at the lower bound to 1 at the upper bound; 0 below, 1 above.
 */
class RampFunction {

    private final double lower;
    private final double upper;

    RampFunction(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    double evaluate(double x) {
        if (Double.isNaN(x)) {
            return Double.NaN;
        }
        if (x <= lower) {
            return 0.0;
        }
        if (x >= upper) {
            return 1.0;
        }
        return (x - lower) / (upper - lower);
    }
}
