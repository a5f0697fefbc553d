/*
 * Forwards percentage range updates to a StatisticsRangeVisualization; every other range callback
 * keeps the behaviour inherited from NullRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class PercentageRangeAdapter extends NullRangeListener {

    final StatisticsRangeVisualization target;

    PercentageRangeAdapter(StatisticsRangeVisualization target) {
        this.target = target;
    }

    @Override
    public void percentageRangeUpdated(Range[] ranges) {
        target.updateRanges(ranges);
    }
}
