package com.sellenia.factory.setup;

/**
 * A yes/no parameter that holds its value; subclasses bind the value to a field of their setup by
 * overriding {@link #getValue()} and {@link #setValue(boolean)}.
 */
public class FactoryParameterBooleanImp implements FactoryParameterBoolean {

    private final String name;
    private boolean value;

    public FactoryParameterBooleanImp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public String toString() {
        return name + "=" + getValue();
    }
}
