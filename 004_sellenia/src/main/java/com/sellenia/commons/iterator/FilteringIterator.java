package com.sellenia.commons.iterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

import com.sellenia.commons.specification.Specification;

/**
 * Iterates over the elements of the source iterator that match the specification.
 */
public class FilteringIterator<T> implements Iterator<T> {

  private final Iterator<? extends T> source;
  private final Specification<? super T> specification;
  private T next;
  private boolean hasNext;

  public FilteringIterator(Iterator<? extends T> source, Specification<? super T> specification) {
    this.source = source;
    this.specification = specification;
    advance();
  }

  private void advance() {
    hasNext = false;
    next = null;
    while (source.hasNext()) {
      T candidate = source.next();
      if (specification.matches(candidate)) {
        next = candidate;
        hasNext = true;
        return;
      }
    }
  }

  @Override
  public boolean hasNext() {
    return hasNext;
  }

  @Override
  public T next() {
    if (!hasNext) {
      throw new NoSuchElementException();
    }
    T result = next;
    advance();
    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
