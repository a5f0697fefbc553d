package com.sellenia.commons.collections.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.sellenia.commons.functors.PairClosure;

/**
 * List kept in comparator order, searchable by a key of its elements. Elements are only replaced
 * in place (keeping the order), never added or removed.
 */
public class SortedList<T, C extends Comparable<? super C>> implements Iterable<T> {

  /** Which neighbour a search returns when no element has the key exactly. */
  public enum Choice {
    /** The last element with a key at or before the searched one. */
    PREVIOUS,
    /** The first element with a key at or after the searched one. */
    NEXT
  }

  private final List<T> elements;
  private final ToComparableAdapter<T, C> adapter;

  /**
   * @param sort whether the elements still have to be sorted; otherwise they are taken to be in
   *          comparator order already
   */
  public SortedList(List<T> elements, Comparator<? super T> comparator, ToComparableAdapter<T, C> adapter,
      boolean sort) {
    List<T> copy = new ArrayList<T>(elements);
    if (sort) {
      Collections.sort(copy, comparator);
    }
    this.elements = copy;
    this.adapter = adapter;
  }

  /**
   * Index of the element with the key. With several equal keys PREVIOUS gives the last and NEXT
   * the first of them. Without an exact match the neighbour named by the choice is given: -1 when
   * there is no previous one, size() when there is no next one.
   */
  public int indexOfElement(C key, Choice choice) {
    int low = 0;
    int high = elements.size() - 1;
    if (choice == Choice.PREVIOUS) {
      int result = -1;
      while (low <= high) {
        int mid = (low + high) >>> 1;
        if (adapter.toComparable(elements.get(mid)).compareTo(key) <= 0) {
          result = mid;
          low = mid + 1;
        } else {
          high = mid - 1;
        }
      }
      return result;
    }
    int result = elements.size();
    while (low <= high) {
      int mid = (low + high) >>> 1;
      if (adapter.toComparable(elements.get(mid)).compareTo(key) >= 0) {
        result = mid;
        high = mid - 1;
      } else {
        low = mid + 1;
      }
    }
    return result;
  }

  /**
   * Puts the element in place of the one at the index. The caller keeps the order: the new element
   * must have the same key as the old one.
   */
  public void replaceElementAt(int index, T element) {
    elements.set(index, element);
  }

  /**
   * The elements in order, as a list that cannot be changed.
   */
  public List<T> elements() {
    return Collections.unmodifiableList(elements);
  }

  public boolean indexWithinLimits(int index) {
    return index >= 0 && index < elements.size();
  }

  public int indexOfLastElement() {
    return elements.size() - 1;
  }

  public T getElementAt(int index) {
    return elements.get(index);
  }

  public int indexOf(T element) {
    return elements.indexOf(element);
  }

  public T first() {
    return elements.isEmpty() ? null : elements.get(0);
  }

  public T last() {
    return elements.isEmpty() ? null : elements.get(elements.size() - 1);
  }

  public boolean isEmpty() {
    return elements.isEmpty();
  }

  public int size() {
    return elements.size();
  }

  @Override
  public Iterator<T> iterator() {
    return Collections.unmodifiableList(elements).iterator();
  }

  /**
   * A new list of the elements from start (included) to end (excluded).
   */
  public List<T> subList(int start, int end) {
    return new ArrayList<T>(elements.subList(start, end));
  }

  /**
   * Runs the closure on each pair of consecutive elements.
   */
  public void forEachPair(PairClosure<T> closure) {
    for (int i = 0; i + 1 < elements.size(); i++) {
      closure.execute(elements.get(i), elements.get(i + 1));
    }
  }
}
