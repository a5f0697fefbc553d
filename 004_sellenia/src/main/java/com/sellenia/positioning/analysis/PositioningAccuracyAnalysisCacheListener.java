/*
 * Receives the cache instance whose statistics have been updated.
 */
package com.sellenia.positioning.analysis;

public interface PositioningAccuracyAnalysisCacheListener
{
   public void cacheUpdated(PositioningAccuracyAnalysisCache analyser);
}
