package com.sellenia.shared.collections;

import java.util.Arrays;

/**
 * A growable list of int values backed by an array, without boxing.
 */
public class ArrayIntList implements IntList {

    private int[] values;
    private int size;

    public ArrayIntList() {
        this(8);
    }

    public ArrayIntList(int capacity) {
        values = new int[Math.max(capacity, 1)];
    }

    /**
     * A list holding count copies of value, e.g. (1, i) is the one-element list [i].
     */
    public ArrayIntList(int count, int value) {
        this(count);
        Arrays.fill(values, 0, count, value);
        size = count;
    }

    public ArrayIntList(IntList from) {
        this(from.size());
        for (int i = 0; i < from.size(); i++) {
            values[i] = from.get(i);
        }
        size = from.size();
    }

    @Override
    public int get(int index) {
        checkIndex(index);
        return values[index];
    }

    @Override
    public int size() {
        return size;
    }

    public void set(int index, int value) {
        checkIndex(index);
        values[index] = value;
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, Math.max(2 * values.length, 4));
        }
        values[size++] = value;
    }

    /**
     * Appends without growing; the caller sized the list in the constructor.
     */
    public void addUnderCapacity(int value) {
        if (size == values.length) {
            throw new IllegalStateException("capacity " + values.length + " exceeded");
        }
        values[size++] = value;
    }

    public void addAll(IntList other) {
        for (int i = 0; i < other.size(); i++) {
            add(other.get(i));
        }
    }

    public int removeLast() {
        if (size == 0) {
            throw new IndexOutOfBoundsException("empty list");
        }
        return values[--size];
    }

    public void clear() {
        size = 0;
    }

    @Override
    public int find(int value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ascending order.
     */
    public void sort() {
        Arrays.sort(values, 0, size);
    }

    /**
     * On a sorted list: the index of value, or (-(insertion point) - 1) as in Arrays.binarySearch.
     */
    public int binarySearch(int value) {
        return Arrays.binarySearch(values, 0, size, value);
    }

    @Override
    public int[] toArray() {
        return Arrays.copyOf(values, size);
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ArrayIntList)) return false;
        ArrayIntList other = (ArrayIntList) o;
        return Arrays.equals(toArray(), other.toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toArray());
    }

    @Override
    public String toString() {
        return toString(this);
    }

    /**
     * "[a, b, c]", like java.util lists.
     */
    public static String toString(IntList list) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
