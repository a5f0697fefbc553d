/*
 * Passes on only the source items its filter accepts, always holding the next accepted item in
 * advance. Because a null in next marks the end, an accepted null item stops iteration.
 */
package com.sellenia.modelservice.imp;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilteringIterator <T>  implements Iterator<T> {
    private Iterator<T> iter;
    private T next;
    Filter<T> filter;
    public FilteringIterator(Iterator<T> iter, Filter<T> filter ) {
        this.iter=iter;
        this.filter=filter;
        // Looking ahead here means the filter already runs, and the source already advances, while
        // the constructor executes.
        findNext();
    }

    private void findNext() {
        next=null;
        while(iter.hasNext()) {
            T item=iter.next();
            if(filter.accept(item)) {
                next=item;
                break;
            }
        }
    }

    @Override
    public boolean hasNext() {
        return next!=null;
    }

    @Override
    public T next() {
        if(next==null)
            throw new NoSuchElementException();
        T returned=next;
        findNext();
        return returned;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public interface Filter <T> {
        boolean accept(T item);
    }
}
