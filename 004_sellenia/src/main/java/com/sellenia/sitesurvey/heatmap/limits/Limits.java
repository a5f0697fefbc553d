/*
 * Contract for ordered limit values that split the number line into consecutive ranges, queried by
 * index or by value.
 */
package com.sellenia.sitesurvey.heatmap.limits;

import com.sellenia.visualization.Range;

import java.util.List;

public interface Limits {
    
    public Range[] toRanges();
    
    public int getRangeCount();
    
    public Range getRange(int index);
   
    public List<Double> listLimits();
    
    public int indexOfLevelContaining(double value);
}
