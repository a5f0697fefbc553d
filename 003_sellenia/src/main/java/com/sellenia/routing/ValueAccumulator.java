package com.sellenia.routing;

/**
 * Weighted mean of the samples of one quantity in a time window.
 */
public class ValueAccumulator {

    private double weightedSum;
    private double weightTotal;
    private int count;

    public void reset() {
        weightedSum = 0.0;
        weightTotal = 0.0;
        count = 0;
    }

    /** Adds a value with the given weight. */
    public void add(double value, double weight) {
        weightedSum += value * weight;
        weightTotal += weight;
        count++;
    }

    /** The weighted mean of the values added; NaN when the total weight is not positive. */
    public double getValue() {
        return weightTotal > 0.0 ? weightedSum / weightTotal : Double.NaN;
    }

    public double getWeightTotal() {
        return weightTotal;
    }

    public int getCount() {
        return count;
    }
}
