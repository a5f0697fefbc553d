package com.sellenia.math.weight;

import com.sellenia.math.WeightFunction;

/**
 * A weight changing linearly from (x0, weight0) to (x1, weight1), constant beyond those ends.
 */
public class LinearWeightFunction implements WeightFunction {

    private final double x0;
    private final double weight0;
    private final double x1;
    private final double weight1;

    public LinearWeightFunction(double x0, double weight0, double x1, double weight1) {
        this.x0 = x0;
        this.weight0 = weight0;
        this.x1 = x1;
        this.weight1 = weight1;
    }

    public double getWeight(double value) {
        if (value <= x0 || x1 == x0) {
            return weight0;
        }
        if (value >= x1) {
            return weight1;
        }
        return weight0 + (value - x0) / (x1 - x0) * (weight1 - weight0);
    }
}
