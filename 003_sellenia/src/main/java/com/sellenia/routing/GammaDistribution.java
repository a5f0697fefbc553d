/*
 * Evaluates the gamma density rate^shape · x^(shape−1) · e^(−rate·x) divided by the
 * GammaFunctions.gamma value for the shape, with both constants computed once in the constructor.
 */
package com.sellenia.routing;

public class GammaDistribution {
    private double shape;
    private double rate;
    private double normalization;
    private double gammaValue;

    public GammaDistribution(double shape, double rate) {
        this.shape = shape;
        this.rate = rate;
        normalization = Math.pow(rate, shape);
        gammaValue = GammaFunctions.gamma(shape);
    }

    public double density(double value) {
        return normalization * Math.pow(value, shape - 1) * Math.exp(-rate * value) / gammaValue;
    }
}
