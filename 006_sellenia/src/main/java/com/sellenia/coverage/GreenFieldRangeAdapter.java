/*
 * Listener adapter that forwards green field supported range updates to the target visualization's
 * updateRanges; every other update falls to NullRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class GreenFieldRangeAdapter extends NullRangeListener {

    final GreenFieldSupportedVisualization target;

    GreenFieldRangeAdapter(GreenFieldSupportedVisualization target) {
        this.target = target;
    }

    /** {@inheritDoc} */
    public void greenFieldSupportedRangeUpdated(Range[] ranges) {
        target.updateRanges(ranges);
    }

}
