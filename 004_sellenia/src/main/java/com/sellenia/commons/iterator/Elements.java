package com.sellenia.commons.iterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Adapts an iterator for use in a for-each loop. The elements are taken at once, so the loop may
 * add to or remove from the collection the iterator walks (for example a repository's findAll).
 */
public final class Elements {

  private Elements() {
  }

  public static <T> Iterable<T> of(final Iterator<T> iterator) {
    List<T> elements = new ArrayList<T>();
    while (iterator.hasNext()) {
      elements.add(iterator.next());
    }
    return elements;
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
