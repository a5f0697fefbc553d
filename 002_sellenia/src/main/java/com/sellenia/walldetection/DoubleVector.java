package com.sellenia.walldetection;

import java.util.Collection;

/**
 * Values indexed 0..size()-1, like the values of the nodes or edges of a graph by index.
 */
public interface DoubleVector<T> {

    /**
     * @return the value at the index; null when none was set
     */
    T get(int index);

    /**
     * Sets the value at the index; the vector grows when the index is past its end.
     */
    void set(int index, T value);

    /**
     * Appends the values in their iteration order.
     */
    void addAll(Collection<? extends T> values);

    /**
     * Replaces all values by the given ones, in their iteration order.
     */
    void setAll(Collection<? extends T> values);

    int size();
}
