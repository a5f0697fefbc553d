/*
 * Keeps a shared list of cache listeners for analysis caches and lets a subclass tell them all
 * that its results changed. The default cache calls notifyListeners from reset, so listeners hear
 * of each setting change.
 */
package com.sellenia.positioning.analysis.imp;

import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCache;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCacheListener;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;
import com.sellenia.coverage.CacheUpdateClosure;

public abstract class AbstractPositioningAccuracyAnalysisCache implements
		PositioningAccuracyAnalysisCache {
	
	private ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();
	
	/**
	 * Each registered listener is visited through forEachElement with a CacheUpdateClosure built on
	 * this cache.
	 */
	public void notifyListeners() {
		listeners.forEachElement(new CacheUpdateClosure(this));
	}
	
	/**
	 * The listener is added to the collection that notifyListeners walks, and stays there until
	 * removeListener is called with it.
	 */
	public void addListener(PositioningAccuracyAnalysisCacheListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(PositioningAccuracyAnalysisCacheListener listener) {
		listeners.remove(listener);
	}

}
