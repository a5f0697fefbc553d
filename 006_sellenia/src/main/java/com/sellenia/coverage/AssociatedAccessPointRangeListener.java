/*
 * Forwards the associated access point range callback of NullRangeListener to the target's
 * updateRanges, passing the ranges array unchanged; other callbacks keep NullRangeListener's
 * behaviour.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

/**
 * Adapts classes that specifically implement
 * a associatedAccessPointRangeUpdated method in NullRangeListener.
 * 
 */
class AssociatedAccessPointRangeListener extends NullRangeListener {

    final AssociatedAccessPointTarget target;
    
    AssociatedAccessPointRangeListener(AssociatedAccessPointTarget c) {
        super();
        this.target = c;
    }
    
    @Override
    public void associatedAccessPointRangeUpdated(Range[] ranges) {
        target.updateRanges(ranges);
    }
    
}
