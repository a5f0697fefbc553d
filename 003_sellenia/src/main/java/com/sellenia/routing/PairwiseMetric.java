/*
 * Declares a distance measure between two accumulating values, one for the from zone and one for
 * the to zone.
 */
package com.sellenia.routing;

public interface PairwiseMetric {

    public double distance (AccumulatingValue fromZone, AccumulatingValue toZone);
}
