package com.sellenia.commons.iterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over no elements.
 */
public class EmptyIterator<T> implements Iterator<T> {

  @SuppressWarnings("rawtypes")
  private static final EmptyIterator INSTANCE = new EmptyIterator();

  @SuppressWarnings("unchecked")
  public static <T> EmptyIterator<T> getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean hasNext() {
    return false;
  }

  @Override
  public T next() {
    throw new NoSuchElementException();
  }

  @Override
  public void remove() {
    throw new IllegalStateException();
  }
}
