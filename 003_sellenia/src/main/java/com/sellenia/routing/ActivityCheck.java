/*
 * Tests whether something is active at a given clock time.
 */
package com.sellenia.routing;

public interface ActivityCheck {
	public boolean isActive(long clockTime);
}
