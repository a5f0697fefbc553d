package com.sellenia.math;

/**
 * Functions applied to estimates with ranges; the result keeps its minimum the smallest and its
 * maximum the largest of the three results.
 */
public final class DoubleIntervalMath {

    private DoubleIntervalMath() {
    }

    public static DoubleTriplet pow(DoubleTriplet base, double exponent) {
        return ordered(Math.pow(base.getValue(), exponent), Math.pow(base.getMinValue(), exponent),
            Math.pow(base.getMaxValue(), exponent));
    }

    public static DoubleTriplet sqrt(DoubleTriplet argument) {
        return ordered(Math.sqrt(argument.getValue()), Math.sqrt(argument.getMinValue()),
            Math.sqrt(argument.getMaxValue()));
    }

    private static DoubleTriplet ordered(double value, double a, double b) {
        return new DoubleTriplet(value, Math.min(value, Math.min(a, b)), Math.max(value, Math.max(a, b)));
    }
}
