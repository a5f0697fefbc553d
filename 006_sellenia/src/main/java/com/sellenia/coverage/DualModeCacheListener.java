/*
 * Forwards update events from any positioning accuracy cache to one dual-mode cache, which then
 * notifies its own listeners.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCache;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCacheListener;
import com.sellenia.positioning.analysis.imp.DualModePositioningAccuracyAnalysisCache;

/**
 * Notifies listeners of model change.
 */
public class DualModeCacheListener implements
		PositioningAccuracyAnalysisCacheListener {
	final DualModePositioningAccuracyAnalysisCache cache;

	public DualModeCacheListener(DualModePositioningAccuracyAnalysisCache cache) {
		this.cache = cache;
	}


	/**
	 * The cache argument is ignored; every update triggers notification on the stored dual-mode
	 * cache.
	 */
	@Override
	public void cacheUpdated(PositioningAccuracyAnalysisCache cache) {	
		this.cache.notifyListeners();
	}
	
}
