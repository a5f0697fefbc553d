package com.sellenia.util;

import java.util.Optional;

/**
 * Holds one value set from inside a callback, such as an error to rethrow afterwards.
 */
public class Capsule<T> {

    private volatile T value;

    public void set(T value) {
        this.value = value;
    }

    /** @return the value; empty until one was set. */
    public Optional<T> getValue() {
        return Optional.ofNullable(value);
    }
}
