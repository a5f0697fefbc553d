/*
 * Forwards strongest-AP range updates to a RangeVisualization, while every other range callback
 * stays a no-op from the base.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class StrongestApRangeForwarder extends NullRangeListener {

    final RangeVisualization listener;


    StrongestApRangeForwarder(RangeVisualization rangeListener) {
        listener = rangeListener;
    }
    
    
    public void strongestAPRangeUpdated(Range[] ranges) {
        listener.updateRanges(ranges);
    }
    
    
}
