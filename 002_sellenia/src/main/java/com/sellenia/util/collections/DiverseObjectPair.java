package com.sellenia.util.collections;

import java.util.Objects;

/**
 * An ordered pair of two objects of different types, usable as a map key.
 */
public final class DiverseObjectPair<A, B> {

    private final A first;
    private final B second;

    public DiverseObjectPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public boolean equals(Object other) {
        if (!(other instanceof DiverseObjectPair)) {
            return false;
        }
        DiverseObjectPair<?, ?> that = (DiverseObjectPair<?, ?>) other;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    public int hashCode() {
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
