package com.sellenia.walldetection;

/**
 * The RF information model of the environment analysis: how informative (for positioning and
 * coverage) an access point at each sample location would be.
 */
public interface AdjustmentOptions extends RfEstimateSource {
}
