package com.sellenia.math.series;

/**
 * The average, smallest and largest value of a series.
 */
public class AvgMinMaxCalculator extends Average {

    private final MinMaxCalculator minMax = new MinMaxCalculator();

    public void reset() {
        super.reset();
        minMax.reset();
    }

    public void update(double value, double weight) {
        super.update(value, weight);
        minMax.update(value);
    }

    public double getMinValue() {
        return minMax.getMinValue();
    }

    public double getMaxValue() {
        return minMax.getMaxValue();
    }

    public String toString() {
        return "avg=" + getAverage() + " min=" + getMinValue() + " max=" + getMaxValue() + " (n=" + getCount() + ")";
    }
}
