package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A {@link DoubleVector} on an array list. Unset positions hold null.
 */
public class ArrayIndexedStore<T> implements DoubleVector<T> {

    private final List<T> values;

    public ArrayIndexedStore() {
        this.values = new ArrayList<>();
    }

    /**
     * @param size number of (null) positions the store starts with
     */
    public ArrayIndexedStore(int size) {
        this.values = new ArrayList<>(size);
        ensureCapacity(size);
    }

    /**
     * Grows the store to at least the given number of positions.
     */
    public void ensureCapacity(int size) {
        while (values.size() < size) {
            values.add(null);
        }
    }

    @Override
    public T get(int index) {
        return index < values.size() ? values.get(index) : null;
    }

    @Override
    public void set(int index, T value) {
        ensureCapacity(index + 1);
        values.set(index, value);
    }

    @Override
    public void addAll(Collection<? extends T> newValues) {
        values.addAll(newValues);
    }

    @Override
    public void setAll(Collection<? extends T> newValues) {
        values.clear();
        values.addAll(newValues);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
