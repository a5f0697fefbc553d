/*
 * Declares a predicate for choosing which error vectors to keep.
 */
package com.sellenia.positioning.analysis;

public interface ErrorVectorFilter
{
  public boolean accept(ErrorVector vector);
}
