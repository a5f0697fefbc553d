package com.sellenia.walldetection;

import com.sellenia.math.quality.QualityFunction;

/**
 * exp(-(x - mean)^2 / (2 sigma^2)): 1 at the mean, falling off with the distance from it.
 */
public class GaussianFunction implements QualityFunction {

    private final double mean;
    private final double sigma;

    public GaussianFunction(double mean, double sigma) {
        this.mean = mean;
        this.sigma = sigma;
    }

    @Override
    public double getQuality(double value) {
        double d = value - mean;
        return Math.exp(-(d * d) / (2d * sigma * sigma));
    }
}
