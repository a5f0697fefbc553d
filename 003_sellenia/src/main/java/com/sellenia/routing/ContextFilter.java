/*
 * Predicate that says whether a given integer index is accepted.
 */
package com.sellenia.routing;

public interface ContextFilter {

	boolean accepts(int index);
}
