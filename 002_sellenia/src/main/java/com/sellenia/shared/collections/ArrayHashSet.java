package com.sellenia.shared.collections;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A set that keeps its elements in insertion order and gives each one a stable index, with
 * constant-time contains and indexOf.
 */
public class ArrayHashSet<E> extends AbstractSet<E> {

    private final List<E> elements = new ArrayList<>();
    private final HashMap<E, Integer> indices = new HashMap<>();

    public ArrayHashSet() {
    }

    @Override
    public boolean add(E element) {
        if (indices.containsKey(element)) {
            return false;
        }
        indices.put(element, elements.size());
        elements.add(element);
        return true;
    }

    public E get(int index) {
        return elements.get(index);
    }

    /**
     * The insertion index of element, or -1 if not in the set.
     */
    public int indexOf(Object element) {
        Integer index = indices.get(element);
        return index == null ? -1 : index;
    }

    @Override
    public boolean contains(Object element) {
        return indices.containsKey(element);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void clear() {
        elements.clear();
        indices.clear();
    }

    /**
     * Read-only iteration in index order; removal would shift the indices.
     */
    @Override
    public Iterator<E> iterator() {
        final Iterator<E> it = elements.iterator();
        return new Iterator<E>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public E next() {
                return it.next();
            }
        };
    }
}
