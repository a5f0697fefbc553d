package com.sellenia.stimpy.app.list.sorting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.SortOrder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A sorted view of another list model. It sorts again whenever the underlying model changes or the
 * comparator or order is changed, and then reports the whole list as changed. UNSORTED keeps the
 * underlying order.
 */
public class SortedListModel<T> extends AbstractListModel {

    private static final long serialVersionUID = 1L;

    private final ListModel unsortedModel;
    private Comparator<T> comparator;
    private SortOrder sortOrder;

    /** Entry i is the index in the underlying model of the i-th element of this view. */
    private List<Integer> sortedToUnsorted = new ArrayList<Integer>();

    public SortedListModel(ListModel unsortedModel, SortOrder sortOrder, Comparator<T> comparator) {
        this.unsortedModel = unsortedModel;
        this.sortOrder = sortOrder;
        this.comparator = comparator;
        unsortedModel.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                resort();
            }

            public void intervalRemoved(ListDataEvent e) {
                resort();
            }

            public void contentsChanged(ListDataEvent e) {
                resort();
            }
        });
        resort();
    }

    public void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
        resort();
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        resort();
    }

    public int getSize() {
        return sortedToUnsorted.size();
    }

    public Object getElementAt(int index) {
        return unsortedModel.getElementAt(sortedToUnsorted.get(index));
    }

    /**
     * The position in this view of the element at the given index of the underlying model, or -1
     * when there is none.
     */
    public int toSortedModelIndex(int unsortedIndex) {
        return sortedToUnsorted.indexOf(unsortedIndex);
    }

    @SuppressWarnings("unchecked")
    private void resort() {
        int oldSize = sortedToUnsorted.size();
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < unsortedModel.getSize(); i++) {
            indices.add(i);
        }
        if (comparator != null && sortOrder != SortOrder.UNSORTED) {
            final Comparator<T> byElement = comparator;
            Comparator<Integer> byIndex = new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return byElement.compare((T) unsortedModel.getElementAt(a), (T) unsortedModel.getElementAt(b));
                }
            };
            Collections.sort(indices, sortOrder == SortOrder.DESCENDING ? Collections.reverseOrder(byIndex) : byIndex);
        }
        sortedToUnsorted = indices;
        int newSize = indices.size();
        if (newSize < oldSize) {
            fireIntervalRemoved(this, newSize, oldSize - 1);
        } else if (newSize > oldSize) {
            fireIntervalAdded(this, oldSize, newSize - 1);
        }
        if (newSize > 0) {
            fireContentsChanged(this, 0, newSize - 1);
        }
    }
}
