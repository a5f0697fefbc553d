package com.sellenia.routing;

/**
 * Checks the entries pairwise (0 and 1, 2 and 3, ...) against an ordering; a trailing odd entry is ignored.
 */
public class SegmentPairValidator {

	private ComparableEntry[] points;

	public SegmentPairValidator(ComparableEntry[] points) {
		this.points = points;
	}

	/**
	 * Stops at the first failing pair; empty and one-entry arrays validate as true.
	 */
	public boolean validate(PairOrdering ordering) {
		for (int i = 0; i < points.length - 1; i += 2)
			if ( !ordering.precedes(points[i].value, points[i + 1].value))
				return false;
		return true;
	}

}
