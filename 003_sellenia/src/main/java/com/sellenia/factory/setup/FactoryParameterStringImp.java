package com.sellenia.factory.setup;

/**
 * A text parameter that holds its value, starting at its default; subclasses bind the value to a
 * field of their setup by overriding {@link #getValue()} and {@link #setValue(String)}.
 */
public class FactoryParameterStringImp implements FactoryParameterString {

    private final String name;
    private final String defaultValue;
    private String value;

    public FactoryParameterStringImp(String name) {
        this(name, null);
    }

    public FactoryParameterStringImp(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String toString() {
        return name + "=" + getValue();
    }
}
