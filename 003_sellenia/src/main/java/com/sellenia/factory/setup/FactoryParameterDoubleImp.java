package com.sellenia.factory.setup;

/**
 * A floating-point parameter that holds its value; subclasses bind the value to a field of their
 * setup by overriding {@link #getValue()} and {@link #setValue(double)}.
 */
public class FactoryParameterDoubleImp implements FactoryParameterDouble {

    private final String name;
    private final double minimumValue;
    private final double maximumValue;
    private double value;

    public FactoryParameterDoubleImp(String name, double minimumValue, double maximumValue) {
        this.name = name;
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        this.value = minimumValue;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getMinimumValue() {
        return minimumValue;
    }

    public double getMaximumValue() {
        return maximumValue;
    }

    public String toString() {
        return name + "=" + getValue();
    }
}
