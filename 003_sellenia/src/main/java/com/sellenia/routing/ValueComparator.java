package com.sellenia.routing;

public interface ValueComparator {
    /**
     * Default instance.
     */
    public static final ValueComparator DEFAULT_COMPARATOR = new FalseComparablePredicate();

    /**
     * @param x the first value
     * @param y the second value
     * @return true if x and y are in order
     */
    public boolean isOrdered(Comparable x, Comparable y);
}
