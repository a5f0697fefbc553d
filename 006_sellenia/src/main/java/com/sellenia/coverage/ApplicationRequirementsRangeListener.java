/*
 * Overrides only binaryRangeUpdated and forwards those ranges to the owning visualization's
 * updateRanges; every other callback keeps NullRangeListener's behaviour.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class ApplicationRequirementsRangeListener extends NullRangeListener {

    final ApplicationRequirementsVisualization owner;

    ApplicationRequirementsRangeListener(ApplicationRequirementsVisualization owner) {
        this.owner = owner;
    }

    @Override
    public void binaryRangeUpdated(Range[] ranges) {
        owner.updateRanges(ranges);
    }
}
