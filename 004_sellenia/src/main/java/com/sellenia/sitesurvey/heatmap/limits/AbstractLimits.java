/*
 * Turns the ordered limit values a subclass returns from listLimits into ranges between
 * neighbouring values, and finds which range holds a given value. The range array is built once
 * and kept, so a subclass must return the same limits on every call.
 */
package com.sellenia.sitesurvey.heatmap.limits;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.functors.PairClosure;
import com.sellenia.coverage.SimpleRange;
import com.sellenia.visualization.Range;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLimits implements Limits {

    private Range[] cachedRanges = null;
    
    public Range[] toRanges() {
        if (cachedRanges != null) {
            return cachedRanges;
        }
        
        final List<Double> levelValues = listLimits();
        // With fewer than two limits there is no range, and the empty array is not cached.
        if(levelValues.size() < 2) return new Range[0]; 
        final List<Range> ranges = new ArrayList<Range>(levelValues.size()-1);
        CollectionUtils.forEachPairIn(levelValues, new PairClosure<Double>() {
            public void execute(Double first, Double second) {
                ranges.add(new SimpleRange(first, second));    
            }
        });
        cachedRanges = ranges.toArray(new Range[ranges.size()]); 
        return cachedRanges;
    }
    
    public int indexOfLevelContaining(double value) {
        List<Double> limits = listLimits();
        int index = -1;
        for (int i = 0; i < limits.size()-1; i++) {
            // Ranges are half-open: for limits 0, 5, 10, value 5 gives 1 and value 10 gives -1.
            if (limits.get(i) <= value && value < limits.get(i+1)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
