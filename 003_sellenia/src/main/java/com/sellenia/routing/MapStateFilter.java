/*
 * Declares a boolean test over a time window filter and an accumulating value.
 */
package com.sellenia.routing;

public interface MapStateFilter {
    boolean matches(TimeWindowFilter window, AccumulatingValue value);
}
