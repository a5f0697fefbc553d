/*
 * Relays binary-range updates from the range-listener callbacks to the owning
 * NetworkRequirementsVisualization.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class BinaryRangeListener extends NullRangeListener {
    final NetworkRequirementsVisualization owner;
    
    BinaryRangeListener( final NetworkRequirementsVisualization owner) {
        super();
        this.owner = owner;
    }
    /**
     * Only this callback is overridden; other range events keep NullRangeListener's behaviour.
     */
    public void binaryRangeUpdated(Range[] ranges) {
        owner.updateRanges( ranges);
    }
}
