/*
 * Predicate deciding whether an AccumulatingValue passes; true accepts it.
 */
package com.sellenia.routing;

public interface ContextFilter2
{
    public boolean accepts(AccumulatingValue device);
}
