package com.sellenia.routing;

/**
 * A value summed along a route (for example its length), comparable with other accumulators of
 * the same kind so routes can be ordered by it.
 */
public interface Accumulator extends Comparable {

    /** Takes over the value of the other accumulator. */
    void link(Accumulator other);

    /** Resets the value to zero. */
    void clear();

    Object getValue();

    /** Adds the given amount to the value. */
    void setValue(Object value);
}
