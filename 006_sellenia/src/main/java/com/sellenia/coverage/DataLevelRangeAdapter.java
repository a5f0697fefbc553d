/*
 * Forwards data-level range updates to a SmoothedScanCountVisualization; every other range
 * callback keeps the behaviour inherited from NullRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class DataLevelRangeAdapter extends NullRangeListener {

    final SmoothedScanCountVisualization target;

    DataLevelRangeAdapter(SmoothedScanCountVisualization target) {
        this.target = target;
    }

    @Override
    public void dataLevelRangeUpdated(Range[] ranges) {
        target.updateRanges(ranges);
    }
}
