/*
 * Overrides only channelBondingSupportedRangeUpdated and passes those ranges to the owner's
 * updateRanges; all other callbacks come from NullRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class ChannelBondingRangeListener extends NullRangeListener {

    final ChannelBondingSupportCoverage owner;

    ChannelBondingRangeListener(ChannelBondingSupportCoverage owner) {
        this.owner = owner;
    }

    @Override
    public void channelBondingSupportedRangeUpdated(Range[] ranges) {
        owner.updateRanges(ranges);
    }
}
