package com.sellenia.commons.functors;

/**
 * An operation run on each element in turn.
 */
public interface Closure<T> {

  void execute(T element);
}
