package com.sellenia.commons.iterator;

import java.util.Iterator;

/**
 * Presents an iterator over a subtype as an iterator over its supertype.
 */
public class UpcastingIterator<T> implements Iterator<T> {

  private final Iterator<? extends T> source;

  public UpcastingIterator(Iterator<? extends T> source) {
    this.source = source;
  }

  public static <T> Iterator<T> create(Iterator<? extends T> source) {
    return new UpcastingIterator<T>(source);
  }

  @Override
  public boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public T next() {
    return source.next();
  }

  @Override
  public void remove() {
    source.remove();
  }
}
