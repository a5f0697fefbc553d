package com.sellenia.visualization;

/**
 * A condition of a criterion: the quantity type and the lower bound its value must reach.
 */
public class Condition {

    private final String type;
    private final double value;

    public Condition(String type, double value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return type + " >= " + value;
    }
}
