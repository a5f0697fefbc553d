/*
 * Sorts DataRate objects highest rate first, the order DataRateSampler needs to find the first
 * rate the reference RSSI reaches; the sampler it holds plays no part in comparing.
 */
package com.sellenia.walldetection;

import com.sellenia.visualization.DataRate;

import java.util.Comparator;

class DataRateOrderComparator implements Comparator {
    final DataRateSampler _this;

    DataRateOrderComparator(DataRateSampler sampler) {
        _this = sampler;
    }

    public int compareRates(DataRate d1, DataRate d2) {
        return -Float.compare(d1.getRate(), d2.getRate());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRates((DataRate) o1, (DataRate) o2);
    }
}
