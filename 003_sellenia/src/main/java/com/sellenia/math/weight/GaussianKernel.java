package com.sellenia.math.weight;

import com.sellenia.math.WeightFunction;

/**
 * The Gaussian bell as a weight: 1 at the mean, falling with the distance from it.
 */
public class GaussianKernel implements WeightFunction {

    private final double mean;
    private final double deviation;

    /** @param deviation the standard deviation; the weight at one deviation from the mean is about 0.61. */
    public GaussianKernel(double mean, double deviation) {
        this.mean = mean;
        this.deviation = deviation;
    }

    public double getWeight(double value) {
        double z = (value - mean) / deviation;
        return Math.exp(-0.5 * z * z);
    }

    public double getMean() {
        return mean;
    }
}
