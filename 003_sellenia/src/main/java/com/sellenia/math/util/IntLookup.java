package com.sellenia.math.util;

/**
 * A sparse table of ints over small integer keys: a {@link Marker} whose marked keys carry a
 * value. Unmarked keys read as the default value, -1 unless set otherwise.
 */
public class IntLookup extends Marker {

    private int[] values;

    private int defaultValue = -1;

    public IntLookup(int size) {
        super(size);
        values = new int[Math.max(size, 0)];
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Marks the key and sets its value. */
    public void storeValue(int key, int value) {
        setMark(key);
        values[key] = value;
    }

    /** Adds to the value of a marked key; an unmarked key is stored with the value. */
    public void updateValue(int key, int value) {
        if (hasMark(key)) {
            values[key] += value;
        } else {
            storeValue(key, value);
        }
    }

    /** @return the value of the key, or the default value when it is not marked. */
    public int lookupValue(int key) {
        return hasMark(key) ? values[key] : defaultValue;
    }

    protected void grow(int size) {
        super.grow(size);
        values = java.util.Arrays.copyOf(values, getSize());
    }
}
