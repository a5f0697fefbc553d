/*
 * Maps a value to the index of the range whose lower bound equals it once both are truncated to
 * long. The lookup is rebuilt whenever a different ranges array is passed.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

import java.util.HashMap;

public class PssidRangeResolver implements RangeLocator {
    
    String name = "PssidRangeResolver";
    HashMap indexByLowerBound = new HashMap();
    Range[] ranges = null;
    
    public void setRanges(Range[] ranges) {
        this.ranges = ranges;
        indexByLowerBound.clear();
        
        if (ranges ==null) {            
            return;
        }
        
        for (int i=0; i<ranges.length; i++) {            
            if (Double.isNaN(ranges[i].getLowerBound()))  continue;
            
            long mac = (long) ranges[i].getLowerBound();
            // If two bounds truncate to the same long, e.g. 5.2 and 5.9, the later index wins.
            indexByLowerBound.put(mac, i);
        }
    }
       
    @Override
    public int indexOf(double mac, Range[] ranges) {

        if (ranges != this.ranges) {
            setRanges(ranges);
        }
          
        Integer index = (Integer) indexByLowerBound.get((long) mac);
        
        // Unmatched values, and any value after null ranges, give -1.
        if (index == null) 
            return -1;
        
        return index.intValue();
    }
    
    
}
