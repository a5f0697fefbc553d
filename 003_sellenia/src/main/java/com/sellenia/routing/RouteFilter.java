/*
 * Yes/no test applied to one WeightedStatistics value at a time.
 */
package com.sellenia.routing;

public interface RouteFilter {
	public boolean accept(WeightedStatistics range);
}
