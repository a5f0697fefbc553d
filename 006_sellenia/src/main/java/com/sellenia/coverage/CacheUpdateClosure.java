/*
 * A Commons Collections closure that tells each input listener that the captured accuracy-analysis
 * cache was updated; every input must be a PositioningAccuracyAnalysisCacheListener, or the cast
 * throws.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCacheListener;
import com.sellenia.positioning.analysis.imp.AbstractPositioningAccuracyAnalysisCache;

import org.apache.commons.collections.Closure;

public class CacheUpdateClosure implements Closure {

    final AbstractPositioningAccuracyAnalysisCache cache;
    
    
    public CacheUpdateClosure(AbstractPositioningAccuracyAnalysisCache cache) {
        this.cache = cache;
    }

    
    public void execute(Object input) {
        ((PositioningAccuracyAnalysisCacheListener) input).cacheUpdated(cache);
    }


}
