/*
 * Keeps a collection of cache listeners for concrete accuracy caches. notifyListeners hands a
 * CacheUpdateClosure wrapping this cache to each registered listener, so subclasses only call it
 * after their cached statistics change.
 */
package com.sellenia.positioning.analysis.imp;

import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCache;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCacheListener;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;
import com.sellenia.coverage.CacheUpdateClosure;

public abstract class AbstractPositioningAccuracyAnalysisCache 
implements PositioningAccuracyAnalysisCache {
    private ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();
    
    /**
     * A new closure is built per call, so each notification names the cache that raised it.
     */
    public void notifyListeners() {
        listeners.forEachElement(new CacheUpdateClosure(this));    
    }    
    
    @Override
    public void addListener(PositioningAccuracyAnalysisCacheListener aListener) {
        listeners.add(aListener);
    }
    
    @Override
    public void removeListener(PositioningAccuracyAnalysisCacheListener aListener) {
        listeners.remove(aListener);
    }
}
