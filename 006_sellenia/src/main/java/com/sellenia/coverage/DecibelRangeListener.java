package com.sellenia.coverage;

import com.sellenia.visualization.Range;

/**
 * This class supports any class that wishes to override default "decibelRangeUpdated"
 * behavior in "NullRangeListener".
 * 
 * @see com.sellenia.coverage.RangedComponent
 */
class DecibelRangeListener extends NullRangeListener {

    final RangedComponent target;
    
    DecibelRangeListener(RangedComponent c) {
        super();
        this.target = c;
    }
    
    /**
     * Only decibel range updates reach the target. All other callbacks keep the NullRangeListener
     * behaviour.
     */
    @Override
    public void decibelRangeUpdated(Range[] ranges) {
        target.updateRanges(ranges);   
    } 
    
}
