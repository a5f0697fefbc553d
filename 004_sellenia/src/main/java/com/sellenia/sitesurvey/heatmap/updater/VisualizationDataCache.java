/*
 * Marks cached visualization data stale; the implementation shown rebuilds on the next update().
 */
package com.sellenia.sitesurvey.heatmap.updater;

public interface VisualizationDataCache {
    void invalidateCachedData();
}
