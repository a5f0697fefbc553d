/*
 * Orders DataRate objects by rate, highest first, by negating Float.compare; the raw compare casts
 * both arguments, so a non-DataRate element throws ClassCastException.
 */
package com.sellenia.walldetection;

import com.sellenia.visualization.DataRate;

import java.util.Comparator;

class DataRateDescComparator implements Comparator {
    public int compareRates(DataRate d1, DataRate d2) {
        return -Float.compare(d1.getRate(), d2.getRate());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRates((DataRate) o1, (DataRate) o2);
    }
}
