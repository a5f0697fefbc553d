/*
 * Tests and orders index–position pairs; DEFAULT is one shared IdentityFilter.
 */
package com.sellenia.routing;

public interface PairComparator {

    public static final PairComparator DEFAULT = new IdentityFilter();



    public boolean test(int index, int pos);

    public int compare(int index, int pos);
}
