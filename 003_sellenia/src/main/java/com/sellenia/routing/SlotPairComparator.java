/*
 * Pair ordering that, instead of comparing, records each pair of IntPair2 values as a RowSpan
 * holding the first value's row and both values' columns, and always answers true.
 */
package com.sellenia.routing;

import java.util.ArrayList;

class SlotPairComparator implements PairOrdering {
	IntervalMerger pairs;
	int count;
	double weightSum;
	int index;
	ArrayList entries;

	final RelevanceLookup owner;

	SlotPairComparator(RelevanceLookup relevancySet) {
		this.owner = relevancySet;
		pairs = new IntervalMerger(new KeyEqualityTest());
		count = 0;
		weightSum = 0;
		index = 0;
	}

	@Override
	public boolean precedes(Comparable o1, Comparable o2) {
		IntPair2 p1 = (IntPair2) o1;
		IntPair2 p2 = (IntPair2) o2;
		// A span already in entries is reused in place; a new one is appended only when index
		// reaches the list size.
		if (index >= entries.size()) {
			entries.add(new RowSpan(p1.row, p1.column, p2.column));
		} else {
			RowSpan set = (RowSpan) entries.get(index);
			set.set(p1.row, p1.column, p2.column);
		}
		index++;
		return true;
	}

}
