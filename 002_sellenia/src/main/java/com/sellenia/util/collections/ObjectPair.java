package com.sellenia.util.collections;

import java.util.Objects;

/**
 * An ordered pair of objects, usable as a map key; elements may be null.
 */
public class ObjectPair {

    private final Object first;
    private final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        ObjectPair that = (ObjectPair) other;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    public int hashCode() {
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
