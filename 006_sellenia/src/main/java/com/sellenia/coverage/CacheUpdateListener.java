/*
 * Clears the owning PositioningErrorCache each time the accuracy analysis cache reports an update,
 * so the owner does not keep error values computed from the earlier analysis.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCache;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCacheListener;

class CacheUpdateListener implements PositioningAccuracyAnalysisCacheListener
{
    
    final PositioningErrorCache owner;
    
    CacheUpdateListener(PositioningErrorCache a_owner)
    {
        super();
        owner = a_owner;
    }
    
    @Override
    public void cacheUpdated(PositioningAccuracyAnalysisCache a_cache)
    {
        owner.clear();
    }
}
