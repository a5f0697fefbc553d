/*
 * Builds a model view once from the coordinate-system services at construction and keeps it final,
 * next to a raw hash map cache that clearCache empties without rebuilding the view.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.HashMap;
import java.util.Map;

public class CachedProjectionBase {

    /**
    Initialized view of the model
    */
    protected final MarkerInterface projection;

    /**
    Cache cleared by clearCache()
    */
    final Map cache = new HashMap();

    /**
    Random sampler
    */
    protected RandomSampler holder;

    public CachedProjectionBase(CoordinateSystemManager mservices) {

        projection = SignalStrengthCalculator.createModel(mservices);
    }

    void clearCache() {

        cache.clear();
    }
}
