package com.sellenia.math.util;

/**
 * A {@link DoubleLookup} whose values carry a belief, a weight in how far each value is trusted.
 * Unmarked keys have belief 0.
 */
public class FuzzyDoubleLookup extends DoubleLookup {

    private double[] beliefs;

    public FuzzyDoubleLookup(int size) {
        super(size);
        beliefs = new double[Math.max(size, 0)];
    }

    public FuzzyDoubleLookup(FuzzyDoubleLookup other) {
        super(other);
        beliefs = other.beliefs.clone();
    }

    /** Stores the value with full belief (1). */
    public void storeValue(int key, double value) {
        storeValue(key, value, 1.0);
    }

    public void storeValue(int key, double value, double belief) {
        super.storeValue(key, value);
        beliefs[key] = belief;
    }

    /** @return the belief in the key's value, 0 when it is not marked. */
    public double getBelief(int key) {
        return super.hasMark(key) ? beliefs[key] : 0.0;
    }

    /** Makes this lookup an exact copy of the other's marks, values and beliefs. */
    public void copy(FuzzyDoubleLookup other) {
        clear();
        setDefaultValue(other.getDefaultValue());
        for (int i = 0; i < other.getMarkedCount(); i++) {
            int key = other.getMarked(i);
            storeValue(key, other.lookupValue(key), other.beliefs[key]);
        }
    }

    protected void grow(int size) {
        super.grow(size);
        beliefs = java.util.Arrays.copyOf(beliefs, getSize());
    }
}
