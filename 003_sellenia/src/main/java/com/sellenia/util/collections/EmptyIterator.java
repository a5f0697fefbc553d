package com.sellenia.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing.
 */
public class EmptyIterator implements Iterator {

    private static final EmptyIterator INSTANCE = new EmptyIterator();

    public static EmptyIterator getInstance() {
        return INSTANCE;
    }

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException();
    }

    public void remove() {
        throw new IllegalStateException("No element to remove");
    }
}
