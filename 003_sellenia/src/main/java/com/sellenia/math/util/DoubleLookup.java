package com.sellenia.math.util;

/**
 * A sparse table of doubles over small integer keys: a {@link Marker} whose marked keys carry a
 * value. Unmarked keys read as the default value, NaN unless set otherwise.
 */
public class DoubleLookup extends Marker {

    private double[] values;

    private double defaultValue = Double.NaN;

    public DoubleLookup(int size) {
        super(size);
        values = new double[Math.max(size, 0)];
    }

    public DoubleLookup(DoubleLookup other) {
        super(other);
        values = other.values.clone();
        defaultValue = other.defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Marks the key and sets its value. */
    public void storeValue(int key, double value) {
        super.setMark(key);
        values[key] = value;
    }

    /** Adds to the value of a marked key; an unmarked key is stored with the value. */
    public void updateValue(int key, double value) {
        if (super.hasMark(key)) {
            values[key] += value;
        } else {
            storeValue(key, value);
        }
    }

    /** @return the value of the key, or the default value when it is not marked. */
    public double lookupValue(int key) {
        return super.hasMark(key) ? values[key] : defaultValue;
    }

    /** @return the value of the key; same as {@link #lookupValue(int)}. */
    public double getValue(int key) {
        return lookupValue(key);
    }

    /** Marks every key of the range with the given value. */
    public void markAll(double value) {
        for (int key = 0; key < getSize(); key++) {
            storeValue(key, value);
        }
    }

    /** Makes this lookup an exact copy of the other's marks, values and default value. */
    public void copy(DoubleLookup other) {
        clear();
        defaultValue = other.defaultValue;
        for (int i = 0; i < other.getMarkedCount(); i++) {
            int key = other.getMarked(i);
            storeValue(key, other.values[key]);
        }
    }

    protected void grow(int size) {
        super.grow(size);
        values = java.util.Arrays.copyOf(values, getSize());
    }
}
