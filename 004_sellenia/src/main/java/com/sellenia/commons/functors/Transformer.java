package com.sellenia.commons.functors;

/**
 * Turns a value of type S into one of type T.
 */
public interface Transformer<S, T> {

  T transform(S source);
}
