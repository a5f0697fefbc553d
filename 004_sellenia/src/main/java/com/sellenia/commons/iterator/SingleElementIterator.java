package com.sellenia.commons.iterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over exactly one element.
 */
public class SingleElementIterator<T> implements Iterator<T> {

  private final T element;
  private boolean done;

  public SingleElementIterator(T element) {
    this.element = element;
  }

  public static <T> SingleElementIterator<T> create(T element) {
    return new SingleElementIterator<T>(element);
  }

  @Override
  public boolean hasNext() {
    return !done;
  }

  @Override
  public T next() {
    if (done) {
      throw new NoSuchElementException();
    }
    done = true;
    return element;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
