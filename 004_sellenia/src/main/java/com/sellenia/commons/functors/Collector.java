package com.sellenia.commons.functors;

import java.util.Collection;

/**
 * Closure that adds each element it is given to a collection.
 */
public class Collector<T> implements Closure<T> {

  private final Collection<T> collection;

  public Collector(Collection<T> collection) {
    this.collection = collection;
  }

  @Override
  public void execute(T element) {
    collection.add(element);
  }
}
