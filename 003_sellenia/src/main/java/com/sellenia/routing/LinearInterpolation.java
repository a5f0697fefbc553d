/*
 * Rescales another function's output from the 0–1 range onto startValue–endValue; e.g. a source
 * result of 0.25 with start 10 and end 20 gives 12.5.
 */
package com.sellenia.routing;

public class LinearInterpolation implements DoubleFunction {
    private DoubleFunction source;
    private double startValue;
    private double endValue;

    public LinearInterpolation(DoubleFunction source, double startValue, double endValue) {
        this.source = source;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public double evaluate(double value) {
        double result = source.evaluate(value);
        return startValue + result * (endValue - startValue);
    }
}
