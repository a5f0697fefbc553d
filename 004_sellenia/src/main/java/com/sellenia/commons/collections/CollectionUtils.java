package com.sellenia.commons.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.sellenia.commons.functors.GatherOperation;
import com.sellenia.commons.functors.PairClosure;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.commons.iterator.FilteringIterator;
import com.sellenia.commons.specification.Specification;

/**
 * Helpers for collections and iterators.
 */
public final class CollectionUtils {

  private CollectionUtils() {
  }

  public static <T> List<T> listFrom(Iterator<? extends T> iterator) {
    return arrayListFrom(iterator);
  }

  public static <T> ArrayList<T> arrayListFrom(Iterator<? extends T> iterator) {
    ArrayList<T> list = new ArrayList<T>();
    addAll(list, iterator);
    return list;
  }

  public static <T> ArrayList<T> arrayListFrom(Collection<? extends T> collection) {
    return new ArrayList<T>(collection);
  }

  public static <T> LinkedList<T> linkedListFrom(Iterator<? extends T> iterator) {
    LinkedList<T> list = new LinkedList<T>();
    addAll(list, iterator);
    return list;
  }

  public static <T> HashSet<T> hashSetFrom(Iterator<? extends T> iterator) {
    HashSet<T> set = new HashSet<T>();
    addAll(set, iterator);
    return set;
  }

  public static <T> HashSet<T> hashSetFrom(T[] array) {
    HashSet<T> set = new HashSet<T>();
    Collections.addAll(set, array);
    return set;
  }

  public static <T> HashSet<T> hashSetFrom(Collection<? extends T> collection) {
    return new HashSet<T>(collection);
  }

  /**
   * Adds every remaining element of the iterator to the collection and returns the collection.
   */
  public static <T, C extends Collection<? super T>> C addAll(C collection, Iterator<? extends T> iterator) {
    while (iterator.hasNext()) {
      collection.add(iterator.next());
    }
    return collection;
  }

  /**
   * Removes every element of the iterator from the collection and returns the collection.
   */
  public static <T, C extends Collection<? super T>> C removeAll(C collection, Iterator<? extends T> iterator) {
    while (iterator.hasNext()) {
      collection.remove(iterator.next());
    }
    return collection;
  }

  public static <T> Iterator<T> emptyIterator() {
    return EmptyIterator.getInstance();
  }

  public static <T> Iterator<T> iteratorFrom(T[] array) {
    List<T> list = new ArrayList<T>(array.length);
    Collections.addAll(list, array);
    return list.iterator();
  }

  public static <T> Iterator<T> findBy(Iterator<? extends T> iterator, Specification<? super T> specification) {
    return new FilteringIterator<T>(iterator, specification);
  }

  /**
   * The elements of the collection that match the specification, in order.
   */
  public static <T> List<T> listAll(Collection<? extends T> collection, Specification<? super T> specification) {
    List<T> result = new ArrayList<T>();
    for (T element : collection) {
      if (specification.matches(element)) {
        result.add(element);
      }
    }
    return result;
  }

  /**
   * Folds the elements with the operation, starting from the first element. An empty iterator gives
   * null.
   */
  public static <T> T gather(Iterator<? extends T> iterator, GatherOperation<T, T> operation) {
    if (!iterator.hasNext()) {
      return null;
    }
    T memo = iterator.next();
    while (iterator.hasNext()) {
      memo = operation.perform(memo, iterator.next());
    }
    return memo;
  }

  /**
   * Folds the elements with the operation, starting from the first element. An empty iterator gives
   * the given empty value.
   */
  public static <T> T gather(Iterator<? extends T> iterator, T emptyValue, GatherOperation<T, T> operation) {
    if (!iterator.hasNext()) {
      return emptyValue;
    }
    return gather(iterator, operation);
  }

  /**
   * Folds the elements with the operation, starting from the initial value.
   */
  public static <T, M> M gather(Iterator<? extends T> iterator, GatherOperation<T, M> operation, M initialValue) {
    M memo = initialValue;
    while (iterator.hasNext()) {
      memo = operation.perform(memo, iterator.next());
    }
    return memo;
  }

  /**
   * Runs the closure on each pair of consecutive elements: (e0, e1), (e1, e2), ...
   */
  public static <T> void forEachPairIn(List<? extends T> list, PairClosure<T> closure) {
    for (int i = 0; i + 1 < list.size(); i++) {
      closure.execute(list.get(i), list.get(i + 1));
    }
  }

  public static <T> List<T> unmodifiableCopy(Collection<? extends T> collection) {
    return Collections.unmodifiableList(new ArrayList<T>(collection));
  }

  /**
   * Sorts a copy of the list with the comparator and splits it into groups of elements that the
   * comparator finds equal, in sorted order.
   */
  public static <T> List<List<T>> group(Collection<? extends T> elements, Comparator<? super T> comparator) {
    List<T> sorted = new ArrayList<T>(elements);
    Collections.sort(sorted, comparator);
    List<List<T>> groups = new ArrayList<List<T>>();
    List<T> current = null;
    T previous = null;
    for (T element : sorted) {
      if (current == null || comparator.compare(previous, element) != 0) {
        current = new ArrayList<T>();
        groups.add(current);
      }
      current.add(element);
      previous = element;
    }
    return groups;
  }

}
