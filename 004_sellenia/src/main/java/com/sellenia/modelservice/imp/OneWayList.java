package com.sellenia.modelservice.imp;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Compact list for model data that is only appended to and iterated over, front to back. trim
 * frees the unused capacity once the list is complete.
 */
public class OneWayList<T> implements Iterable<T> {

  private static final int DEFAULT_CAPACITY = 16;

  private Object[] elements;
  private int size;

  public OneWayList() {
    this(DEFAULT_CAPACITY);
  }

  public OneWayList(int initialCapacity) {
    elements = new Object[Math.max(1, initialCapacity)];
  }

  public void add(T element) {
    if (size == elements.length) {
      elements = Arrays.copyOf(elements, elements.length * 2);
    }
    elements[size++] = element;
  }

  @SuppressWarnings("unchecked")
  public T get(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException("index " + index + ", size " + size);
    }
    return (T) elements[index];
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public void clear() {
    elements = new Object[DEFAULT_CAPACITY];
    size = 0;
  }

  /**
   * Shrinks the storage to the number of elements.
   */
  public void trim() {
    if (elements.length > size) {
      elements = Arrays.copyOf(elements, Math.max(1, size));
    }
  }

  @Override
  public Iterator<T> iterator() {
    return new Iterator<T>() {
      private int index;

      @Override
      public boolean hasNext() {
        return index < size;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T next() {
        if (index >= size) {
          throw new NoSuchElementException();
        }
        return (T) elements[index++];
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException("one-way list");
      }
    };
  }
}
