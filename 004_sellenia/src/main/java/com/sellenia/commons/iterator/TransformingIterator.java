package com.sellenia.commons.iterator;

import java.util.Iterator;

import com.sellenia.commons.functors.Transformer;

/**
 * Iterates over the source iterator, handing out each element transformed.
 */
public class TransformingIterator<S, T> implements Iterator<T> {

  private final Iterator<? extends S> source;
  private final Transformer<? super S, ? extends T> transformer;

  public TransformingIterator(Iterator<? extends S> source, Transformer<? super S, ? extends T> transformer) {
    this.source = source;
    this.transformer = transformer;
  }

  @Override
  public boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public T next() {
    return transformer.transform(source.next());
  }

  @Override
  public void remove() {
    source.remove();
  }
}
