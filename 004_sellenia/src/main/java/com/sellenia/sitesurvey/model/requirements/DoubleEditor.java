package com.sellenia.sitesurvey.model.requirements;

/**
 * Mutable holder for a decimal threshold with its unit text.
 */
public class DoubleEditor implements Editor {

    private double value;
    private final String unit;

    public DoubleEditor(double value) {
        this(value, "");
    }

    public DoubleEditor(double initialValue, String unit) {
        this.value = initialValue;
        this.unit = unit;
    }

    public void setValue(double newValue) {
        value = newValue;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public void accept(EditorVisitor visitor) {
        visitor.visitDoubleEditor(this);
    }
}
