package com.sellenia.util;

/**
 * A running sum of doubles.
 */
public class DoubleCounter {

    private double value;

    public DoubleCounter() {
    }

    public DoubleCounter(double initialValue) {
        this.value = initialValue;
    }

    /** Adds the amount and returns the new sum. */
    public double update(double amount) {
        value += amount;
        return value;
    }

    public double getValue() {
        return value;
    }

    public void reset() {
        value = 0;
    }

    public String toString() {
        return Double.toString(value);
    }
}
