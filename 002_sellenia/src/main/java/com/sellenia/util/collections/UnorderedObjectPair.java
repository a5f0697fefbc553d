package com.sellenia.util.collections;

import java.util.Objects;

/**
 * A pair of two objects of one type where the order does not matter: (a, b) equals (b, a).
 */
public final class UnorderedObjectPair<T> {

    private final T first;
    private final T second;

    public UnorderedObjectPair(T first, T second) {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public T getSecond() {
        return second;
    }

    /** @return whether the object is one of the two. */
    public boolean contains(Object element) {
        return Objects.equals(first, element) || Objects.equals(second, element);
    }

    public boolean equals(Object other) {
        if (!(other instanceof UnorderedObjectPair)) {
            return false;
        }
        UnorderedObjectPair<?> that = (UnorderedObjectPair<?>) other;
        return (Objects.equals(first, that.first) && Objects.equals(second, that.second))
            || (Objects.equals(first, that.second) && Objects.equals(second, that.first));
    }

    public int hashCode() {
        return Objects.hashCode(first) + Objects.hashCode(second);
    }

    public String toString() {
        return "{" + first + ", " + second + "}";
    }
}
