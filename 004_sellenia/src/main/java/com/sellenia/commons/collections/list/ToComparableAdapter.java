package com.sellenia.commons.collections.list;

/**
 * Gives the key by which an element of a SortedList is searched.
 */
public interface ToComparableAdapter<T, C extends Comparable<? super C>> {

  C toComparable(T t);
}
