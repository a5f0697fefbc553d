package com.sellenia.util.collections;

/**
 * An ordered pair of longs, usable as a map key.
 */
public final class LongPair {

    private final long first;
    private final long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public Long getFirst() {
        return Long.valueOf(first);
    }

    public Long getSecond() {
        return Long.valueOf(second);
    }

    public boolean equals(Object other) {
        return other instanceof LongPair && ((LongPair) other).first == first && ((LongPair) other).second == second;
    }

    public int hashCode() {
        return Long.hashCode(first) * 31 + Long.hashCode(second);
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
