/*
 * Holds two default caches, one fixed to tracking mode and one to occasional mode, and answers
 * each lookup from the one matching the current mode. Every setting is passed to both caches, so
 * switching mode needs no recomputation of settings. A single listener is kept on the active cache
 * only and is moved when the mode changes. A quality switch variable, taken from the modules map,
 * can change the quality of both caches.
 */
package com.sellenia.positioning.analysis.imp;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCache;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCacheListener;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.positioning.analysis.PositioningMode;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.coverage.VectorCache;
import com.sellenia.coverage.DualModeCacheListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A dual mode analysis cache, which can be switched between tracking / occasional
 * mode as required. The operation depends on current mode only.  
 */
public class DualModePositioningAccuracyAnalysisCache extends AbstractPositioningAccuracyAnalysisCache {

	/**
	 * Each inner cache gets its mode once in the constructor; later calls to setPositioningMode
	 * here change only which cache is used.
	 */
	PositioningAccuracyAnalysisCache trackingCache = new DefaultPositioningAccuracyAnalysisCache();
	PositioningAccuracyAnalysisCache occasionalCache = new DefaultPositioningAccuracyAnalysisCache();
	
	PositioningMode mode = PositioningMode.OCCASIONAL;
	
	/**
	 * Only the active inner cache carries this listener, so reset notices from the inactive cache
	 * do not reach it.
	 */
	PositioningAccuracyAnalysisCacheListener listener = new DualModeCacheListener(this);

	private HashMap switchVariables;
	
	public DualModePositioningAccuracyAnalysisCache() {
		trackingCache.setPositioningMode(PositioningMode.TRACKING);
		occasionalCache.setPositioningMode(PositioningMode.OCCASIONAL);
		attachListener();
	}
	
	/**
	 * Each inner setter clears its own cache, so both caches recompute on their next lookup.
	 */
	public void setQuality(double quality) {
		trackingCache.setQuality(quality);
		occasionalCache.setQuality(quality);
	}

	public void setActiveQuantities(QuantityIDSet quantities) {
		trackingCache.setActiveQuantities(quantities);
		occasionalCache.setActiveQuantities(quantities);
	}

	public PositioningAccuracyStatistics[] getMapStatistics(long mapId) {
		if (mode == PositioningMode.TRACKING) {
			return trackingCache.getMapStatistics(mapId);
		}
		return occasionalCache.getMapStatistics(mapId);
	}

	public PositioningAccuracyStatistics[] getSurveyStatistics(long surveyId) {
		if (mode == PositioningMode.TRACKING) {
			return trackingCache.getSurveyStatistics(surveyId);
		}
		return occasionalCache.getSurveyStatistics(surveyId);
	}

	/**
	 * Any mode other than OCCASIONAL selects the tracking cache here, while the two lookups above
	 * send any mode other than TRACKING to the occasional cache.
	 */
	public PositioningAccuracyStatistics[] getSurveySetStatistics(Set surveySet) {
		if (mode == PositioningMode.OCCASIONAL) {
			return occasionalCache.getSurveySetStatistics(surveySet);
		}
		return trackingCache.getSurveySetStatistics(surveySet);
	}

	public void initialize(ModelServiceInfo info, PositioningSystem system) {
		trackingCache.initialize(info,system);
		occasionalCache.initialize(info,system);
	}

	public void setHypothesisSelectionLogics(
			PositionHypothesisSelectionLogic[] logics) {
		trackingCache.setHypothesisSelectionLogics(logics);
		occasionalCache.setHypothesisSelectionLogics(logics);
	}

	/**
	 * The listener is detached before the mode changes, because detachListener picks its cache by
	 * the current mode; in the other order it would be removed from the wrong cache and left on
	 * the old one.
	 */
	public void setPositioningMode(PositioningMode mode) {
		detachListener();
		this.mode = mode;
		attachListener();
	}

	public void setVectorCache(VectorCache vectorCache) {
		trackingCache.setVectorCache(vectorCache);
		occasionalCache.setVectorCache(vectorCache);
	}

	private void attachListener() {
		if (mode == PositioningMode.OCCASIONAL) {
			occasionalCache.addListener(listener);
		} else {
			trackingCache.addListener(listener);
		}
	}
	
	private void detachListener() {
		if (mode == PositioningMode.OCCASIONAL) {
			occasionalCache.removeListener(listener);
		} else {
			trackingCache.removeListener(listener);
		}
	}
	
	
	/**
	 * Only the qualityThreshold id is handled. Nothing happens before applyModules has supplied
	 * the switch variables, or when that value is missing.
	 */
	public void switchValueUpdated(String id,
			VisualizationContentChangedListener listener) {
		if (switchVariables == null) return;
		if(id.equals("qualityThreshold")) {
			Double quality = ((Double)switchVariables.get("qualityThreshold"));
			if (quality != null) {
				setQuality(quality.doubleValue());
			}
		}
	}

	public void applyModules(Map modules) {
		// The entry must be a HashMap or absent; any other Map type makes this cast fail.
		switchVariables = (HashMap) modules.get("visualizationSwitchVariables");
		trackingCache.applyModules(modules);
		occasionalCache.applyModules(modules);
	}

}
