/*
 * Gives the same highest-rate-first order as DataRateOrderComparator. DataRateSampler uses it to
 * re-sort the filtered rate list, and equal rates keep their relative order because
 * Collections.sort is stable.
 */
package com.sellenia.walldetection;

import com.sellenia.visualization.DataRate;

import java.util.Comparator;

class FilteredRateOrderComparator implements Comparator {
    final DataRateSampler _this;

    FilteredRateOrderComparator(DataRateSampler sampler) {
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
