/*
 * A ValueLookup that also updates a target value from a source over a start-to-end range.
 */
package com.sellenia.routing;

public interface PairUpdater extends ValueLookup {
   void update(AccumulatingValue source, AccumulatingValue target, long start,
         long end);
}
