package com.sellenia.coverage;

import com.sellenia.visualization.Range;

/**
 * Forwards only binary range updates to its owner.
 */
class BinaryRangeListener2 extends NullRangeListener {

    final ApplicationRequirementsVisualization owner;

    BinaryRangeListener2(ApplicationRequirementsVisualization owner) {
        this.owner = owner;
    }

    @Override
    public void binaryRangeUpdated(Range[] ranges) {
        owner.updateRanges(ranges);
    }
}
