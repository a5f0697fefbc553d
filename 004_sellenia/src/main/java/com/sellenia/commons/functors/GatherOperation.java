package com.sellenia.commons.functors;

/**
 * One step of a fold: combines the result so far (memo) with the next value.
 */
public interface GatherOperation<T, M> {

  M perform(M memo, T value);
}
