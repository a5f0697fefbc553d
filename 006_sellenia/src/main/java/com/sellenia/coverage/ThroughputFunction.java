/*
 * One-method function that maps a WLAN band and an input value to a throughput value.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.WLAN_BAND;

public interface ThroughputFunction {
    double evaluate(WLAN_BAND band, double value);
}
