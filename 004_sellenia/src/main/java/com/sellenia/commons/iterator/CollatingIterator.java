package com.sellenia.commons.iterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements T of a sequence of containers U, one container after the other.
 * Each container's iterator is asked for only when the previous one is used up.
 */
public abstract class CollatingIterator<T, U> implements Iterator<T> {

  private final Iterator<? extends U> containers;
  private Iterator<? extends T> current = EmptyIterator.getInstance();
  private Iterator<? extends T> lastReturnedFrom = current;

  public CollatingIterator(Iterator<? extends U> containers) {
    this.containers = containers;
  }

  protected abstract Iterator<T> iteratorFrom(U container);

  @Override
  public boolean hasNext() {
    while (!current.hasNext()) {
      if (!containers.hasNext()) {
        return false;
      }
      current = iteratorFrom(containers.next());
    }
    return true;
  }

  @Override
  public T next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    lastReturnedFrom = current;
    return current.next();
  }

  @Override
  public void remove() {
    lastReturnedFrom.remove();
  }
}
