/*
 * Relays fail-reason range updates from the range-listener callbacks to the owning
 * FailReasonVisualization.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class FailReasonRangeListener extends NullRangeListener {
    final FailReasonVisualization owner;
    
    FailReasonRangeListener( final FailReasonVisualization owner) {
        super();
        this.owner = owner;
    }
    /**
     * Only fail-reason ranges are forwarded; other range events keep NullRangeListener's
     * behaviour.
     */
    public void failReasonRangeUpdated(Range[] ranges) {
        owner.updateRanges( ranges);
    }

}
