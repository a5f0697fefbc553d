/*
 * Yields the items of several source iterators one after another, in the order they were added,
 * dropping sources that are empty when added or that run out.
 */
package com.sellenia.modelservice.imp;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class CombinedIterator <T> implements Iterator<T> {

    LinkedList<Iterator> iterators=new LinkedList<Iterator>();
    Iterator current=null;
    public void addIterator(Iterator iter) {
        if (iter.hasNext())
            iterators.add(iter);
    }

    @Override
    public boolean hasNext() {
        if (iterators.isEmpty())
            return false;
        Iterator current = iterators.getFirst();
        return current.hasNext();
    }

    @Override
    public T next() {
        if (iterators.isEmpty())
            throw new NoSuchElementException();
        Iterator iter = iterators.getFirst();
        T item=(T) iter.next();
        current = iter;
        if(!iter.hasNext())
            iterators.removeFirst();
        return item;
    }

    @Override
    public void remove() {
        if (current == null)
            throw new IllegalStateException();
        // Forwards to the source that produced the last item, even if next already dropped it from
        // the list.
        current.remove();
        current = null;
    }
}
