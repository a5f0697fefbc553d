package com.sellenia.event;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list that tells its listeners after every change: once for a single add, set or remove, and
 * once for a whole addAll or clear.
 */
public class ObservableList<E> extends AbstractList<E> {

    private final List<E> elements = new ArrayList<E>();
    private final UpdateSupport updateSupport = new UpdateSupport();

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, E element) {
        elements.add(index, element);
        modCount++;
        updateSupport.stateUpdated();
    }

    @Override
    public E set(int index, E element) {
        E old = elements.set(index, element);
        updateSupport.stateUpdated();
        return old;
    }

    @Override
    public E remove(int index) {
        E removed = elements.remove(index);
        modCount++;
        updateSupport.stateUpdated();
        return removed;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        boolean changed = elements.addAll(collection);
        if (changed) {
            modCount++;
            updateSupport.stateUpdated();
        }
        return changed;
    }

    @Override
    public void clear() {
        if (elements.isEmpty()) {
            return;
        }
        elements.clear();
        modCount++;
        updateSupport.stateUpdated();
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }
}
