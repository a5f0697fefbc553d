package com.sellenia.routing;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStrengthMeasurement;

/**
 * One scanning of a survey with its signal strength measurements.
 */
public interface ScanSource {

    Scanning getScanning();

    /** Number of measurements of the scanning. */
    int getCount();

    /** The measurement with index n, 0 &lt;= n &lt; getCount(). */
    SignalStrengthMeasurement getMeasurement(int n);
}
