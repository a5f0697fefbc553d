package com.sellenia.routing;

import java.util.List;

/** 
 * Returns a list of objects from an index range. 
 *
 */
public interface PairRangeProvider {
   
    /** 
     * Returns a list of objects from the given index range.  
     *
     * @param startSampleIndex start index
     * @param endSampleIndex end index
     */
    public List listInRange(int startSampleIndex, int endSampleIndex);
}
