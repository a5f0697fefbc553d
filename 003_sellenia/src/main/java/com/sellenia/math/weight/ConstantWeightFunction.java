package com.sellenia.math.weight;

import com.sellenia.math.WeightFunction;

/**
 * The same weight for every value.
 */
public class ConstantWeightFunction implements WeightFunction {

    private final double weight;

    public ConstantWeightFunction(double weight) {
        this.weight = weight;
    }

    public double getWeight(double value) {
        return weight;
    }
}
