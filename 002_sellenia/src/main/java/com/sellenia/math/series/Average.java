package com.sellenia.math.series;

/**
 * The weighted average of a series of values.
 */
public class Average implements StatisticsCalculator {

    private double weightedSum;
    private double weightSum;
    private int count;

    public void reset() {
        weightedSum = 0;
        weightSum = 0;
        count = 0;
    }

    /** Adds a value with weight 1. */
    public void update(double value) {
        update(value, 1.0);
    }

    public void update(double value, double weight) {
        weightedSum += value * weight;
        weightSum += weight;
        count++;
    }

    /** @return the weighted average; NaN before the first value or when all weights are 0. */
    public double getAverage() {
        return weightSum == 0 ? Double.NaN : weightedSum / weightSum;
    }

    /** @return the weighted average. */
    public double getValue() {
        return getAverage();
    }

    /** @return the number of values added. */
    public int getCount() {
        return count;
    }

    /** @return the sum of the weights. */
    public double getWeight() {
        return weightSum;
    }

    public String toString() {
        return "avg=" + getAverage() + " (n=" + count + ")";
    }
}
