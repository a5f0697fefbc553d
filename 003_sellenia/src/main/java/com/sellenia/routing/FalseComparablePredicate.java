package com.sellenia.routing;

/**
 * Comparator under which no two values are ordered.
 */
class FalseComparablePredicate implements ValueComparator {

    public boolean isOrdered(Comparable x, Comparable y) {
        return false;
    }
}
