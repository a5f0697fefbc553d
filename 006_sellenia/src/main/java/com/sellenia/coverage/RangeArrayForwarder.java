/*
 * Range listener that passes binary range updates to the target calculation's updateRanges; all
 * other events keep NullRangeListener's behaviour.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class RangeArrayForwarder extends NullRangeListener {
    final AbstractRangeCalculation target;

    RangeArrayForwarder(AbstractRangeCalculation target) {
        this.target = target;
    }

    @Override
    public void binaryRangeUpdated(Range[] ranges) {
        this.target.updateRanges(ranges);
    }
}
