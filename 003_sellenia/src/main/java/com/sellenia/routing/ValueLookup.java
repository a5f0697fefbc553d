/*
 * Gives a current double value and an accumulated sample for a given time.
 */
package com.sellenia.routing;

public interface ValueLookup {
	double getValue();
	AccumulatingValue getSample(long time);
}
