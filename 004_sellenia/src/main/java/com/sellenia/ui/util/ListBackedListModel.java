package com.sellenia.ui.util;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

/**
 * A simple implementation of ListModel that keeps all of its elements
 * in a backing List delegates to the backing List for all operations.
 *
 * Construct with a specific list implementation like: LinkedList or
 * ArrayList if you need to control if the List has O(1) or O(n) performance
 * for specific methods.
 */
public class ListBackedListModel<T> extends AbstractListModel implements ListModel {
    private static final long serialVersionUID = 1L;

    private final List<T> delegate;

    /**
     * The list is used as is, not copied; changing it directly fires no events, so the list's
     * views are not told.
     */
    public ListBackedListModel(final List<T> list) {
        this.delegate = list;
    }

    @Override
    public Object getElementAt(final int index) {
        return this.delegate.get(index);
    }

    @Override
    public int getSize() {
        return this.delegate.size();
    }

    public void add(final T elem) {
        this.delegate.add(elem);
        // The new element is always last, so the added interval is that single index; for example,
        // size 3 after the add gives index 2.
        final int lastElementIndex = this.delegate.size() - 1;
        fireIntervalAdded(this, lastElementIndex, lastElementIndex);
    }

    public void remove(final int i) {
        this.delegate.remove(i);
        fireIntervalRemoved(this, i, i);
    }

    /**
     * Reports a change over the new range and, if the list shrank, a removal of the tail. For 5
     * old and 3 new elements that is a change for 0..2, then a removal for 3..4.
     */
    public void reset(final List<T> infos) {
        final int oldMaxIndex = this.delegate.size() - 1;
        this.delegate.clear();
        this.delegate.addAll(infos);
        final int newMaxIndex = this.delegate.size() - 1;
        fireContentsChanged(this, 0, newMaxIndex);
        if (oldMaxIndex > newMaxIndex) {
            fireIntervalRemoved(this, newMaxIndex + 1, oldMaxIndex);
        }
    }

}
