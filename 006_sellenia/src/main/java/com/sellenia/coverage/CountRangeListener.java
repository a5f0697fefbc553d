package com.sellenia.coverage;

import com.sellenia.visualization.Range;

/**
 * Forwards only count range updates to its owner.
 */
class CountRangeListener extends NullRangeListener {

    final ApplicationCountCalculator owner;

    CountRangeListener(ApplicationCountCalculator owner) {
        this.owner = owner;
    }

    @Override
    public void countRangeUpdated(Range[] ranges) {
        owner.updateRanges(ranges);
    }
}
