package com.sellenia.routing;

public class KeyEqualityTest implements ValueComparator {

	/**
	 * Both arguments must be IntPair2, or a ClassCastException is thrown.
	 */
	public boolean isOrdered(Comparable s, Comparable t) {
		IntPair2 a = (IntPair2) s;
		IntPair2 b = (IntPair2) t;
		return a.row == b.row; // only the rows are compared
	}
	
}
