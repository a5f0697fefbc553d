package com.sellenia.positioning.system;

/**
 * This object represents a snapshot of newly moved access point qualities
 * set by a builder. These objects are initialized to the quality vector of
 * 1.0's. This is not still the worst situation (all access points are known to be
 * off - this is not true, and causes NaN's).
 * Note: while you are asked NOT to move access points, optical accuracy is retained automagically;
 * it is never guaranteed to be a good estimate and you only save time when addScannedSignalStrength
 * uses the indicator to cut some cases away.
 * 
 *
 */
public interface QualityIndicatorSnapshot {
	
}
