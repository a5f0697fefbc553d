/*
 * Relays data-rate range updates from the range-listener callbacks to the owning
 * AbstractSwitchRangeModule.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class DataRateRangeListener extends NullRangeListener {
    final AbstractSwitchRangeModule owner;
    
    DataRateRangeListener( final AbstractSwitchRangeModule owner) {
        super();
        this.owner = owner;
    }
    /**
     * Only data-rate ranges are forwarded; other range events keep NullRangeListener's behaviour.
     */
    public void dataRateRangeUpdated(Range[] ranges) {
        owner.updateRanges( ranges);
    }

}
