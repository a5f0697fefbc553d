package com.sellenia.math.series;

/**
 * Accumulates the weighted average, variance and extremes of a series (West's incremental
 * algorithm).
 */
public class VarianceMinMaxCalculator {

    private double weightSum;
    private double mean;
    private double squaredDeviationSum;
    private int count;
    private final MinMaxCalculator minMax = new MinMaxCalculator();

    public void reset() {
        weightSum = 0;
        mean = 0;
        squaredDeviationSum = 0;
        count = 0;
        minMax.reset();
    }

    public void update(double value) {
        update(value, 1.0);
    }

    public void update(double value, double weight) {
        count++;
        minMax.update(value);
        if (weight <= 0) {
            return;
        }
        double newWeightSum = weightSum + weight;
        double delta = value - mean;
        double r = delta * weight / newWeightSum;
        mean += r;
        squaredDeviationSum += weightSum * delta * r;
        weightSum = newWeightSum;
    }

    /** @return the weighted average; NaN when no value had a positive weight. */
    public double getAverage() {
        return weightSum > 0 ? mean : Double.NaN;
    }

    /** @return the weighted (population) variance; NaN when no value had a positive weight. */
    public double getVariance() {
        return weightSum > 0 ? squaredDeviationSum / weightSum : Double.NaN;
    }

    /** @return a snapshot of the statistics so far. */
    public VarianceMinMax get() {
        return new VarianceMinMax(getAverage(), getVariance(), minMax.getMinValue(), minMax.getMaxValue(), count);
    }

    public String toString() {
        return get().toString();
    }
}
