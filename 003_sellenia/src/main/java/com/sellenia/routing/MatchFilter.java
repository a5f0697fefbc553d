package com.sellenia.routing;

/**
 * Tests whether a context matches.
 */
public interface MatchFilter extends ContextPredicate {
	/**
	 * True when the given context satisfies this filter.
	 */
	boolean matches(SlotQuantityModel ctx);
}
