/*
 * Decides per sample whether a timestamped value for a quantity mapping is accepted.
 */
package com.sellenia.routing;

public interface SampleFilter {
    boolean accept(long timestamp, int quantityMapping, float value);
}
