package com.sellenia.math.series;

/**
 * The smallest and largest value of a series.
 */
public class MinMaxCalculator {

    private final MinimumCalculator minimum = new MinimumCalculator();
    private final MaximumCalculator maximum = new MaximumCalculator();

    public void reset() {
        minimum.reset();
        maximum.reset();
    }

    public void update(double value) {
        minimum.update(value);
        maximum.update(value);
    }

    /** @return the smallest value; NaN when there is none. */
    public double getMinValue() {
        return minimum.getValue();
    }

    /** @return the largest value; NaN when there is none. */
    public double getMaxValue() {
        return maximum.getValue();
    }

    /** @return largest minus smallest value; NaN when there is none. */
    public double getRange() {
        return maximum.getValue() - minimum.getValue();
    }

    public String toString() {
        return "[" + getMinValue() + ", " + getMaxValue() + "]";
    }
}
