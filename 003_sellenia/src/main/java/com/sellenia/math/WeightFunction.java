package com.sellenia.math;

/**
 * Gives a weight to a value such as a distance, a cost or an age.
 */
public interface WeightFunction {

    double getWeight(double value);
}
