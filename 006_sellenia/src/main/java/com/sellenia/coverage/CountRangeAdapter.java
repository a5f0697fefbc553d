/*
 * Listener adapter that forwards count range updates to the target component's updateRanges; every
 * other update falls to NullRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class CountRangeAdapter extends NullRangeListener {

    final AbstractRangeComponent target;

    CountRangeAdapter(AbstractRangeComponent target) {
        this.target = target;
    }

    /** {@inheritDoc} */
    public void countRangeUpdated(Range[] ranges) {
        target.updateRanges(ranges);
    }

}
