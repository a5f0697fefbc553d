package com.sellenia.math.series;

/**
 * The statistics of a series: weighted average and variance, extremes and count.
 */
public class VarianceMinMax {

    private final double average;
    private final double variance;
    private final double minimum;
    private final double maximum;
    private final int count;

    public VarianceMinMax(double average, double variance, double minimum, double maximum, int count) {
        this.average = average;
        this.variance = variance;
        this.minimum = minimum;
        this.maximum = maximum;
        this.count = count;
    }

    public double getAverage() {
        return average;
    }

    public double getVariance() {
        return variance;
    }

    public double getStandardDeviation() {
        return Math.sqrt(variance);
    }

    public double getMinValue() {
        return minimum;
    }

    public double getMaxValue() {
        return maximum;
    }

    public int getCount() {
        return count;
    }

    public String toString() {
        return "avg=" + average + " sd=" + getStandardDeviation() + " min=" + minimum + " max=" + maximum
            + " (n=" + count + ")";
    }
}
