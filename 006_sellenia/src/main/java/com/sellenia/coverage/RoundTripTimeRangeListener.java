/*
 * Range listener that handles only round-trip time range updates, forwarding each new array to its
 * owning RoundTripTimeComponent; other callbacks keep NullRangeListener's behaviour.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class RoundTripTimeRangeListener extends NullRangeListener {
    final RoundTripTimeComponent owner;
    
    RoundTripTimeRangeListener(RoundTripTimeComponent owner) {
        this.owner = owner;
    }
    
    @Override
    public void roundTripTimeRangeUpdated(Range[] roundTripTimeRanges) {
        owner.updateRanges(roundTripTimeRanges);        
    }
    

}
