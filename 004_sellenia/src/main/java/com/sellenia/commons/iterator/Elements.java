package com.sellenia.commons.iterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Adapts an iterator for use in a for-each loop. The returned Iterable hands out the given iterator
 * once, so it can be looped over only one time.
 */
public final class Elements {

  private Elements() {
  }

  public static <T> Iterable<T> of(final Iterator<T> iterator) {
    return new Iterable<T>() {
      private boolean used;

      @Override
      public Iterator<T> iterator() {
        if (used) {
          throw new IllegalStateException("iterator already consumed");
        }
        used = true;
        return iterator;
      }
    };
  }

  /**
   * The element at the given index of the iterator; the iterator is advanced past it.
   */
  public static <T> T get(Iterator<T> iterator, int index) {
    int i = 0;
    while (iterator.hasNext()) {
      T element = iterator.next();
      if (i == index) {
        return element;
      }
      i++;
    }
    throw new NoSuchElementException("no element at " + index);
  }
}
