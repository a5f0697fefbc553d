package com.sellenia.routing;

/**
 * Adds an associated number to a result listener.
 */
public class WeightedHandler {
	ResultListener handler;
	double weight;
	/**
	 * Not set by the constructor, so it starts at 0.
	 */
	double scratch;
	public WeightedHandler(ResultListener l, double w) {
		handler = l;
		weight = w;
	}
}
