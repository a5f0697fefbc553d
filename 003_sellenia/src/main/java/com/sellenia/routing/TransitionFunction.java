/*
 * Decides whether a value may move to slot dst; DEFAULT_IMPL is one shared AcceptAllFilter.
 */
package com.sellenia.routing;

public interface TransitionFunction {
   TransitionFunction DEFAULT_IMPL = new AcceptAllFilter();

   boolean transition(long timestamp, long duration, AccumulatingValue value, int dst,
         long elapsed, double velocity);
}
