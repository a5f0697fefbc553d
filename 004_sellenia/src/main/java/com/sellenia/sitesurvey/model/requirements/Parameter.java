/*
 * Immutable record of one exported parameter: type name, comparison function, value as text and
 * value as a double, e.g. ("signal_strength", "at_least", "-67", -67.5).
 */
package com.sellenia.sitesurvey.model.requirements;

public class Parameter {

    private final String name;
    private final String function;
    private final String value;
    private final double valueAsDouble;

    public Parameter(String name, String function, String value, double valueAsDouble) {
        this.name = name;
        this.function = function;
        this.value = value;
        this.valueAsDouble = valueAsDouble;
    }

    /**
     * Returns the name given to the constructor.
     */
    public String getType() {
        return name;
    }

    public String getFunction() {
        return function;
    }

    public String getValue() {
        return value;
    }

    public double getValueAsDouble() {
        return valueAsDouble;
    }
}
