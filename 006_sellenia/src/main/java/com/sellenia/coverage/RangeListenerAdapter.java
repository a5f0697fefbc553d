/*
 * Forwards percentage range updates to the owning visualization's updateRanges; all other
 * callbacks are inherited from the base listener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class RangeListenerAdapter extends NullRangeListener {
    final MediumUsageVisualization owner;

    RangeListenerAdapter(MediumUsageVisualization visualization) {
        super();
        this.owner = visualization;
    }

    @Override
    public void percentageRangeUpdated(Range[] ranges) {
        owner.updateRanges(ranges);
    }
}
