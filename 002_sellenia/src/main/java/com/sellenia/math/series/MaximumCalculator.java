package com.sellenia.math.series;

/**
 * The largest value of a series.
 */
public class MaximumCalculator implements StatisticsCalculator {

    private double maximum = Double.NaN;

    public void reset() {
        maximum = Double.NaN;
    }

    public void update(double value) {
        if (Double.isNaN(maximum) || value > maximum) {
            maximum = value;
        }
    }

    /** @return the largest value; NaN when there is none. */
    public double getValue() {
        return maximum;
    }
}
