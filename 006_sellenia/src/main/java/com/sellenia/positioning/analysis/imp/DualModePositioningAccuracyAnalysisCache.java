/*
 * Holds two default caches, one fixed to TRACKING and one to OCCASIONAL mode, and routes
 * statistics queries to the one chosen by its own current mode. Initialization, logics, vector
 * cache, active quantities and quality are forwarded to both children, so either can serve queries
 * after a mode change. A single DualModeCacheListener built around this object sits on the
 * selected child, and setPositioningMode moves it across. Quality can also come from the
 * "qualityThreshold" visualization switch once applyModules has supplied the switch map.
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

public class DualModePositioningAccuracyAnalysisCache extends AbstractPositioningAccuracyAnalysisCache 
{
    PositioningAccuracyAnalysisCache trackingCache = new DefaultPositioningAccuracyAnalysisCache();
    PositioningAccuracyAnalysisCache occasionalCache = new DefaultPositioningAccuracyAnalysisCache();
    /**
     * Starts as OCCASIONAL, so the constructor attaches the listener to the occasional cache.
     */
    PositioningMode positioningMode = PositioningMode.OCCASIONAL;
    PositioningAccuracyAnalysisCacheListener statisticsChangeListener = new DualModeCacheListener(this);    
    private HashMap visualizationSwitchVariables;
    
    public DualModePositioningAccuracyAnalysisCache()
    {
        // Each child keeps the mode set here; setPositioningMode on this object only changes
        // routing, never the children.
        trackingCache.setPositioningMode(PositioningMode.TRACKING);
        occasionalCache.setPositioningMode(PositioningMode.OCCASIONAL);
        registerListener();
    }

    @Override
    public void setQuality(double quality){
    	trackingCache.setQuality(quality);
    	occasionalCache.setQuality(quality);
    }
    
    @Override
    public void setActiveQuantities(QuantityIDSet activeQuantities){
    	trackingCache.setActiveQuantities(activeQuantities);
    	occasionalCache.setActiveQuantities(activeQuantities);
    }
    
    
    @Override
    public PositioningAccuracyStatistics[] getMapStatistics(long mapID)
    {
        // Any mode other than TRACKING, null included, is served by the occasional cache.
        if (positioningMode == PositioningMode.TRACKING){
            return trackingCache.getMapStatistics(mapID); 
        } else {
            return occasionalCache.getMapStatistics(mapID);
        }
    }
    
    @Override
    public PositioningAccuracyStatistics[] getSurveyStatistics(long surveyID)
    {
        if (positioningMode == PositioningMode.TRACKING) {
            return trackingCache.getSurveyStatistics(surveyID); 
        } else {
            return occasionalCache.getSurveyStatistics(surveyID);
        }
    }
    
    @Override
    public PositioningAccuracyStatistics[] getSurveySetStatistics(Set surveyIDs)
    {
        // Here the test is on OCCASIONAL: only that value reaches the occasional cache, and any
        // other value, null included, goes to the tracking cache.
        if (positioningMode == PositioningMode.OCCASIONAL) {
            return occasionalCache.getSurveySetStatistics(surveyIDs); 
        } else {
            return trackingCache.getSurveySetStatistics(surveyIDs);
        }
    }
    
    @Override
    public void initialize(ModelServiceInfo serviceInfo,
            PositioningSystem posSystem)
    {
        trackingCache.initialize(serviceInfo, posSystem);
        occasionalCache.initialize(serviceInfo, posSystem);
    }
    
    @Override
    public void setHypothesisSelectionLogics(
            PositionHypothesisSelectionLogic[] hypothesisSelectionLogics)
    {
        trackingCache.setHypothesisSelectionLogics(hypothesisSelectionLogics);
        occasionalCache.setHypothesisSelectionLogics(hypothesisSelectionLogics);
    }
    
    @Override
    public void setPositioningMode(PositioningMode positioningMode)
    {
        // Unregistering must run before the field changes, because unregisterListener picks the
        // child from the current mode; in the other order the listener would stay attached to the
        // old child.
        unregisterListener();
        this.positioningMode = positioningMode;
        registerListener();
    }
    
    @Override
    public void setVectorCache(VectorCache vectorCache) {
        trackingCache.setVectorCache(vectorCache);
        occasionalCache.setVectorCache(vectorCache);
    }
    
    private void registerListener() {
        if (positioningMode == PositioningMode.OCCASIONAL) {
            occasionalCache.addListener(statisticsChangeListener);
        } else {
            trackingCache.addListener(statisticsChangeListener);
        }
    }
    
    private void unregisterListener() {
        if (positioningMode == PositioningMode.OCCASIONAL) {
            occasionalCache.removeListener(statisticsChangeListener);
        } else {
            trackingCache.removeListener(statisticsChangeListener);
        }
    }
    
    
    
    @Override
    public void switchValueUpdated(String key, VisualizationContentChangedListener switchVars) {
    	// Nothing happens until applyModules has stored a switch map.
    	if (visualizationSwitchVariables==null)
    		return;
	 	   
    	   // A null key throws NullPointerException. The value is read from the stored map rather
    	   // than from the arguments, and a missing entry leaves quality unchanged.
    	   if (key.equals("qualityThreshold")) {
    		   Double qualityObj = (Double)visualizationSwitchVariables.get("qualityThreshold"); 
    		   if (qualityObj != null)
    			   setQuality(qualityObj.doubleValue());
    	   }
	}

	@Override
	public void applyModules(Map modulesMap) {
		// The cast expects a HashMap under that key; if the key is absent, the field becomes null
		// and later switch updates are ignored.
		visualizationSwitchVariables = (HashMap)modulesMap.get("visualizationSwitchVariables");
		trackingCache.applyModules(modulesMap);
		occasionalCache.applyModules(modulesMap);
    }	
}
