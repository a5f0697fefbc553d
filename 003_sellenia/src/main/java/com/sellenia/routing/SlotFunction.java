package com.sellenia.routing;

/**
 * Maps slot values to long keys and scores slots.
 */
public interface SlotFunction {
    /**
     * Returns a long key for the given value.
     */
    public long toLongValue(double value);

    /**
     * Scores the given slot and value, with an {@link ActivityCheck}.
     */
    public int evaluateSlot(int id, double value,
            ActivityCheck checker);
}
