package com.sellenia.math.series;

/**
 * The smallest value of a series.
 */
public class MinimumCalculator implements StatisticsCalculator {

    private double minimum = Double.NaN;

    public void reset() {
        minimum = Double.NaN;
    }

    public void update(double value) {
        if (Double.isNaN(minimum) || value < minimum) {
            minimum = value;
        }
    }

    /** @return the smallest value; NaN when there is none. */
    public double getValue() {
        return minimum;
    }
}
