package com.sellenia.routing;

/**
 * Declares a single test of whether one Comparable comes before another.
 */
public interface PairOrdering 
{
	public boolean precedes( Comparable object1, Comparable object2 );
}
