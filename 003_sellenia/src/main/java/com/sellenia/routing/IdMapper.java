package com.sellenia.routing;

import java.util.HashMap;

/**
 * Maps long values to sequential integer indices, assigned in the order the
 * values are first seen. The reverse mapping is kept in
 * {@link #indexToValue}.
 */
public class IdMapper {
    /**
     * Raw maps: this one maps Integer index to Long value, and valueToIndex holds the reverse.
     * Both are always updated together.
     */
    HashMap indexToValue;
    HashMap valueToIndex;
    private int nextIndex;

    public IdMapper() {
        this.indexToValue = new HashMap();
        this.valueToIndex = new HashMap();
        this.nextIndex = 0;
    }

    /**
     * Returns the index already assigned to the given value, or assigns the
     * next available index if the value has not been seen yet.
     *
     * @param value the long value to look up or assign an index for
     * @return the zero-based integer index for the given value
     */
    public int getOrAssignIndex(long value) {
        // The long autoboxes to Long, which matches the Long keys stored below.
        Integer index = (Integer) this.valueToIndex
                .get(value);
        if (index == null) {
            index = Integer.valueOf(this.nextIndex);
            this.indexToValue.put(index, Long.valueOf(value));
            this.valueToIndex.put(Long.valueOf(value),
                    index);
            // Indices are dense and start at 0, so the n-th distinct value gets n-1.
            this.nextIndex++;
        }
        return index.intValue();
    }
}
