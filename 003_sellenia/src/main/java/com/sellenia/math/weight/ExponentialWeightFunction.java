package com.sellenia.math.weight;

import com.sellenia.math.WeightFunction;

/**
 * A weight falling exponentially from 1 at the start value: it is multiplied by the factor every
 * time the value grows by the step, so factor 0.5 with step h halves it every h.
 */
public class ExponentialWeightFunction implements WeightFunction {

    private final double start;
    private final double factor;
    private final double step;

    public ExponentialWeightFunction(double start, double factor, double step) {
        this.start = start;
        this.factor = factor;
        this.step = step;
    }

    /** @return 1 for values at or below the start, else factor^((value - start) / step). */
    public double getWeight(double value) {
        if (value <= start) {
            return 1.0;
        }
        return Math.pow(factor, (value - start) / step);
    }
}
