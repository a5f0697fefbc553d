package com.sellenia.visualization.capacity;

/**
 * Radio frequency band of a WLAN channel: 2.4 GHz (TWO) or 5 GHz (FIVE).
 */
public enum FrequencyBand {
    TWO,
    FIVE,
    UNKNOWN
}
