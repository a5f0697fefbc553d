package com.sellenia.routing;

import java.util.Arrays;

/**
 * A vector of short values in which each position may be empty. An empty position holds
 * {@link #NULL}. The array is the caller's and is written in place.
 */
public class NullableShortArray {

    /** The marker of an empty position. */
    public static final short NULL = Short.MIN_VALUE;

    private final short[] values;

    public NullableShortArray(short[] values) {
        this.values = values;
    }

    /** The number of positions, empty or not. */
    public int size() {
        return values.length;
    }

    public boolean hasValue(int index) {
        return values[index] != NULL;
    }

    /** True when the position is empty, i.e. no value was set since the last reset. */
    public boolean isMissing(int index) {
        return values[index] == NULL;
    }

    /** The value at the position; meaningful only where hasValue is true. */
    public short getSampleValue(int index) {
        return values[index];
    }

    public void setRouter(int index, short value) {
        values[index] = value;
    }

    /** Empties every position, so a reused vector starts without values. */
    public void reset() {
        Arrays.fill(values, NULL);
    }

    /** Produces text like "[-67,_,-80]", with "_" for an empty position. */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append('[');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) buf.append(',');
            if (hasValue(i)) buf.append(values[i]); else buf.append('_');
        }
        buf.append(']');
        return buf.toString();
    }
}
