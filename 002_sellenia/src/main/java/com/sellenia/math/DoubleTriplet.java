package com.sellenia.math;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * An estimate with its range: a value together with a minimum and a maximum. Arithmetic applies
 * to all three and keeps the minimum the smallest and the maximum the largest.
 */
public final class DoubleTriplet {

    /** Names the three parts of a triplet. */
    public enum VALUE_CONFIG {
        VALUE, MIN, MAX
    }

    /** An unknown estimate. */
    public static final DoubleTriplet NaN = new DoubleTriplet(Double.NaN);

    private final double value;
    private final double min;
    private final double max;

    /** An exact value: minimum and maximum equal the value. */
    public DoubleTriplet(double value) {
        this(value, value, value);
    }

    public DoubleTriplet(double value, double min, double max) {
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public double getValue() {
        return value;
    }

    public double getMinValue() {
        return min;
    }

    public double getMaxValue() {
        return max;
    }

    public double get(VALUE_CONFIG part) {
        switch (part) {
        case MIN:
            return min;
        case MAX:
            return max;
        default:
            return value;
        }
    }

    /** @return whether all three parts are finite. */
    public boolean isFinite() {
        return Double.isFinite(value) && Double.isFinite(min) && Double.isFinite(max);
    }

    /** @return whether the value is NaN. */
    public boolean isNaN() {
        return Double.isNaN(value);
    }

    /** @return whether each part differs from the other's by at most the tolerance. */
    public boolean isSame(DoubleTriplet other, double tolerance) {
        return close(value, other.value, tolerance) && close(min, other.min, tolerance) && close(max, other.max, tolerance);
    }

    /** @return the triplet with every part raised to at least the limit. */
    public DoubleTriplet limitToMin(double limit) {
        return new DoubleTriplet(Math.max(value, limit), Math.max(min, limit), Math.max(max, limit));
    }

    public DoubleTriplet multiply(double factor) {
        return ordered(value * factor, min * factor, max * factor);
    }

    public DoubleTriplet divide(double divisor) {
        return ordered(value / divisor, min / divisor, max / divisor);
    }

    public DoubleTriplet plus(double amount) {
        return new DoubleTriplet(value + amount, min + amount, max + amount);
    }

    /** @return the part-by-part sum. */
    public DoubleTriplet plus(DoubleTriplet other) {
        return new DoubleTriplet(value + other.value, min + other.min, max + other.max);
    }

    public DoubleTriplet minus(double amount) {
        return new DoubleTriplet(value - amount, min - amount, max - amount);
    }

    /** @return every part rounded to the nearest whole number. */
    public DoubleTriplet round() {
        return new DoubleTriplet(Math.rint(value), Math.rint(min), Math.rint(max));
    }

    /** Hands each part with its name to the consumer: value, then minimum, then maximum. */
    public void forEach(BiConsumer<Double, VALUE_CONFIG> consumer) {
        consumer.accept(Double.valueOf(value), VALUE_CONFIG.VALUE);
        consumer.accept(Double.valueOf(min), VALUE_CONFIG.MIN);
        consumer.accept(Double.valueOf(max), VALUE_CONFIG.MAX);
    }

    /** @return the triplet of the function applied to each part. */
    public DoubleTriplet forEach(Function<Double, Double> function) {
        return new DoubleTriplet(function.apply(Double.valueOf(value)).doubleValue(),
            function.apply(Double.valueOf(min)).doubleValue(), function.apply(Double.valueOf(max)).doubleValue());
    }

    private static DoubleTriplet ordered(double value, double a, double b) {
        return new DoubleTriplet(value, Math.min(a, b), Math.max(a, b));
    }

    private static boolean close(double a, double b, double tolerance) {
        return (Double.isNaN(a) && Double.isNaN(b)) || Math.abs(a - b) <= tolerance || a == b;
    }

    public boolean equals(Object other) {
        if (!(other instanceof DoubleTriplet)) {
            return false;
        }
        DoubleTriplet that = (DoubleTriplet) other;
        return Double.compare(value, that.value) == 0 && Double.compare(min, that.min) == 0
            && Double.compare(max, that.max) == 0;
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] { value, min, max });
    }

    public String toString() {
        return value + " [" + min + ", " + max + "]";
    }

    /** Collects the three parts one by one. */
    public static class DoubleIntervalBuilder {

        private double value = Double.NaN;
        private double min = Double.NaN;
        private double max = Double.NaN;

        public DoubleIntervalBuilder set(double part, VALUE_CONFIG config) {
            switch (config) {
            case MIN:
                min = part;
                break;
            case MAX:
                max = part;
                break;
            default:
                value = part;
            }
            return this;
        }

        public DoubleTriplet build() {
            return new DoubleTriplet(value, min, max);
        }
    }
}
