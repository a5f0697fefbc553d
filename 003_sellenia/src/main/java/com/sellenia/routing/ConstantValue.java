/*
 * Holds a fixed number: test accepts every index and getValue always returns the value given to
 * the constructor.
 */
package com.sellenia.routing;

public class ConstantValue implements ThresholdCheck {
    private double value;

    public ConstantValue(double value) {
        this.value = Double.NaN;
        this.value = value;
    }

    @Override
    public boolean test(int index) {
        return true;
    }

    @Override
    public double getValue() {
        return value;
    }
}
