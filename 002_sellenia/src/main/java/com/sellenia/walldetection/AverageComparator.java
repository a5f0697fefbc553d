/*
 * Orders targets ascending by the average in their Optional quality entry, counting an empty
 * Optional as 100, so that ranking puts low averages first.
 */
package com.sellenia.walldetection;

import com.sellenia.math.series.VarianceMinMax;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;

/**
 * Compares targets by the average of their quality, missing values count as 100.
 */
class AverageComparator implements Comparator {

    final Map averages;

    AverageComparator(Map averages) {
        this.averages = averages;
    }

    @Override
    public int compare(Object t, Object t1) {
        // Every compared key needs an entry in the map, because the lookup result is used directly
        // as an Optional.
        return
                Double.compare(
                        ((Optional) averages.get(t)).isPresent() ? ((VarianceMinMax) ((Optional) averages.get(t)).get()).getAverage() : 100,
                        ((Optional) averages.get(t1)).isPresent() ? ((VarianceMinMax) ((Optional) averages.get(t1)).get()).getAverage() : 100
                );
    }
}
