/*
 * Overrides only packetLossRangeUpdated and forwards those ranges to the owning visualization's
 * updateRanges; all other callbacks come from NullRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class PacketLossRangeListener extends NullRangeListener {

    final PacketLossVisualization owner;

    PacketLossRangeListener(PacketLossVisualization owner) {
        this.owner = owner;
    }

    @Override
    public void packetLossRangeUpdated(Range[] ranges) {
        owner.updateRanges(ranges);
    }
}
