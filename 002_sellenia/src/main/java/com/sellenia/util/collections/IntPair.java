package com.sellenia.util.collections;

/**
 * An ordered pair of ints, usable as a map key; pairs order by first, then second element.
 */
public final class IntPair implements Comparable<IntPair> {

    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    /** @return the pair with the elements swapped. */
    public IntPair reverse() {
        return new IntPair(second, first);
    }

    public int compareTo(IntPair other) {
        int c = Integer.compare(first, other.first);
        return c != 0 ? c : Integer.compare(second, other.second);
    }

    public boolean equals(Object other) {
        return other instanceof IntPair && ((IntPair) other).first == first && ((IntPair) other).second == second;
    }

    public int hashCode() {
        return first * 31 + second;
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
