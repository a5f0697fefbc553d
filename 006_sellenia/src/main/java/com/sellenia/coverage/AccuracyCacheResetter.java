/*
 * Clears the positioning accuracy analysis cache it was given whenever an accuracy change event
 * arrives, ignoring the event's contents.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.analysis.imp.DefaultPositioningAccuracyAnalysisCache;

public class AccuracyCacheResetter implements AccuracyListener
{
    final DefaultPositioningAccuracyAnalysisCache cache;
    
    public AccuracyCacheResetter(DefaultPositioningAccuracyAnalysisCache accuracyCache)
    {
        cache = accuracyCache;
    }
    
    @Override
    public void accuracyChanged(final AccuracyEvent event)
    {
        cache.reset();
    }
}
