package com.sellenia.factory.setup;

/**
 * An integer parameter that holds its value; subclasses bind the value to a field of their setup
 * by overriding {@link #getValue()} and {@link #setValue(int)}.
 */
public class FactoryParameterIntegerImp implements FactoryParameterInteger {

    private final String name;
    private final int minimumValue;
    private final int maximumValue;
    private int value;

    public FactoryParameterIntegerImp(String name, int minimumValue, int maximumValue) {
        this.name = name;
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        this.value = minimumValue;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMinimumValue() {
        return minimumValue;
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public String toString() {
        return name + "=" + getValue();
    }
}
