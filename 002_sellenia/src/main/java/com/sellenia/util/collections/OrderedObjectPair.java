package com.sellenia.util.collections;

import java.util.Objects;

/**
 * A pair of two objects of one type where the order matters: (a, b) differs from (b, a).
 */
public final class OrderedObjectPair<T> {

    private final T first;
    private final T second;

    public OrderedObjectPair(T first, T second) {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public T getSecond() {
        return second;
    }

    public boolean equals(Object other) {
        if (!(other instanceof OrderedObjectPair)) {
            return false;
        }
        OrderedObjectPair<?> that = (OrderedObjectPair<?>) other;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    public int hashCode() {
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
