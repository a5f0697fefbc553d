package com.sellenia.routing;

/**
 * Interface used by MapStateAnalyzer to create a data structure for collecting
 * scored map events from underlying models.
 */
public interface StateAnalyzerFactory
{
    /**
     * Create a new statistics collector for collection of scored map events coming from underlying models.
     */
    ContextMarker createAnalyzer(MapEventHandler mapStateAnalyzer);
}
