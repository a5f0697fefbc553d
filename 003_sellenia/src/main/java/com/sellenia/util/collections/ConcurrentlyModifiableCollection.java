package com.sellenia.util.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections.Closure;

/**
 * A collection, typically of listeners, that may be changed while it is being walked: a walk
 * sees the elements present when it started, even if a visited element adds or removes elements.
 */
public class ConcurrentlyModifiableCollection implements Iterable {

    private final CopyOnWriteArrayList elements = new CopyOnWriteArrayList();

    public ConcurrentlyModifiableCollection() {
    }

    public ConcurrentlyModifiableCollection(Collection initial) {
        elements.addAll(initial);
    }

    public boolean add(Object element) {
        return elements.add(element);
    }

    public boolean remove(Object element) {
        return elements.remove(element);
    }

    public boolean contains(Object element) {
        return elements.contains(element);
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public int size() {
        return elements.size();
    }

    public void clear() {
        elements.clear();
    }

    /** Runs the closure on every element present when the walk starts. */
    public void forEachElement(Closure closure) {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            closure.execute(it.next());
        }
    }

    /** @return an iterator over a snapshot of the elements. */
    public Iterator iterator() {
        return elements.iterator();
    }
}
