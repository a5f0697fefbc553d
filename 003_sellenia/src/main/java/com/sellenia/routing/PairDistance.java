/*
 * Contract for the distance between two accumulating values along a topology link.
 */
package com.sellenia.routing;

public interface PairDistance {

	public double distance( AccumulatingValue from, AccumulatingValue to, TopologyLink link );

}
