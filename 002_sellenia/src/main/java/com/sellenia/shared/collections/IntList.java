package com.sellenia.shared.collections;

/**
 * A read-only, indexed sequence of int values.
 */
public interface IntList {

    int get(int index);

    int size();

    default boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Index of the first element equal to value, or -1.
     */
    default int find(int value) {
        int n = size();
        for (int i = 0; i < n; i++) {
            if (get(i) == value) {
                return i;
            }
        }
        return -1;
    }

    default boolean contains(int value) {
        return find(value) >= 0;
    }

    default int[] toArray() {
        int n = size();
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = get(i);
        }
        return result;
    }
}
