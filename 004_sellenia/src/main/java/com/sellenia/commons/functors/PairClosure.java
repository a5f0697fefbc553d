package com.sellenia.commons.functors;

/**
 * An operation run on each pair of consecutive elements.
 */
public interface PairClosure<T> {

  void execute(T first, T second);
}
