/*
 * Two traversal directions; copyValues returns a new array each call, so changing it leaves later
 * results unchanged.
 */
package com.sellenia.routing;

public enum Direction {
    FORWARD, BACKWARD;

	public static Direction[] copyValues() {
		return values().clone();
	}

}
