package com.sellenia.shared.collections;

import java.util.ArrayList;

/**
 * Helpers for lists of index lists (adjacency-style structures).
 */
public final class IndexLists {

    private IndexLists() {
    }

    /**
     * count empty lists.
     */
    public static ArrayList<ArrayIntList> newListOfIndexLists(int count) {
        ArrayList<ArrayIntList> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            result.add(new ArrayIntList());
        }
        return result;
    }

    /**
     * parents.get(child) is the parent index of each child; the result lists, for each of the
     * parentCount parents, its children in ascending order. Children with a negative parent are
     * left out.
     */
    public static ArrayList<ArrayIntList> invertParentList(IntList parents, int parentCount) {
        ArrayList<ArrayIntList> result = newListOfIndexLists(parentCount);
        for (int child = 0; child < parents.size(); child++) {
            int parent = parents.get(child);
            if (parent >= 0) {
                result.get(parent).add(child);
            }
        }
        return result;
    }
}
