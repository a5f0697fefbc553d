package com.sellenia.wifi.ie.helper;

/**
 * The guard interval a data rate is computed for. GI is the normal 800 ns interval of 802.11a/g/n/
 * ac and SGI the short 400 ns one; GI1, GI2 and GI4 are the 0.8, 1.6 and 3.2 microsecond intervals
 * of 802.11ax (HE). UNDEFINED means the rate's default interval.
 */
public enum GuardIntervalMode {
    GI(800), SGI(400), GI1(800), GI2(1600), GI4(3200), UNDEFINED(800);

    private final int nanoseconds;

    GuardIntervalMode(int nanoseconds) {
        this.nanoseconds = nanoseconds;
    }

    public int getNanoseconds() {
        return nanoseconds;
    }
}
