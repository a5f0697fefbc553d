/*
 * Computes positioning accuracy statistics on demand and memoises them. It keeps one array per
 * survey and one per map, each with one element per hypothesis selection logic. Survey arrays come
 * from the analyzer using the current vector cache, mode, logics, active quantities and quality.
 * Map arrays are built from survey arrays through getSurveyStatistics, so a map query also fills
 * the survey cache. Each setter stores its value and then calls reset, which empties both maps and
 * notifies listeners. initialize and setHypothesisSelectionLogics must run before any query,
 * because queries read modelServiceInfo and the length of the logics array.
 */
package com.sellenia.positioning.analysis.imp;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.analysis.MapErrorVectorFilter;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalyzer;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalyzerImp;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.positioning.analysis.PositioningAccuracyStatisticsImp;
import com.sellenia.positioning.analysis.PositioningMode;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.coverage.VectorCache;
import com.sellenia.coverage.AccuracyCacheResetter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Caches statistics arrays per survey and per map, with one entry per hypothesis selection logic
 * in the same order. Changing logics, vector cache, mode, active quantities or quality clears both
 * caches.
 */
public class DefaultPositioningAccuracyAnalysisCache 
extends AbstractPositioningAccuracyAnalysisCache {
    /**
     * Does the per-survey analysis; initialize hands it the service info and positioning system
     * before any query uses it.
     */
    private PositioningAccuracyAnalyzer analyzer = new PositioningAccuracyAnalyzerImp(); 
    private PositionHypothesisSelectionLogic[] hypothesisSelectionLogics;
    private ModelServiceInfo modelServiceInfo;
    /**
     * Keys are Long IDs; get(mapID) or get(surveyID) autoboxes the long, so it matches entries
     * stored with new Long.
     */
    private HashMap surveyStatisticsCache = new HashMap();
    private HashMap mapStatisticsCache = new HashMap();    
    private VectorCache vectorCache;
    private PositioningMode positioningMode;
    private QuantityIDSet activeQuantities;
    /**
     * Quality starts at 0 and activeQuantities at null until their setters are called; both are
     * passed unchanged to the analyzer.
     */
    private double quality = 0;
    
    private static final Logger logger = Logger.getLogger("com.sellenia.analysis.cache");
    
    @Override
    public synchronized void initialize(ModelServiceInfo serviceInfo,
            PositioningSystem posSystem) {
        analyzer.initialize(serviceInfo, posSystem);        
        modelServiceInfo = serviceInfo;
        // reset runs after the new service info is stored, so no array computed against the
        // previous model survives.
        reset();
    }
    
    @Override
    public synchronized void setQuality(double quality){
    	// Statistics computed with the previous quality are cleared.
    	this.quality = quality;
    	reset();
    }
    
    @Override
    public synchronized void setHypothesisSelectionLogics(
            PositionHypothesisSelectionLogic[] hypothesisSelectionLogics) {
        this.hypothesisSelectionLogics = hypothesisSelectionLogics;
        reset();
    }
    
    @Override
    public synchronized void setVectorCache(VectorCache vectorCache) {
        this.vectorCache = vectorCache;
        reset();
        // The resetter is registered after the caches are cleared. Each call adds a new one to the
        // given vector cache, and a null argument throws NullPointerException here, after both
        // caches are already emptied.
        vectorCache.addListener(new AccuracyCacheResetter(this));
    }
    
    @Override
    public synchronized void setPositioningMode(PositioningMode positioningMode) {
        this.positioningMode = positioningMode;
        reset();
    }
        
    public synchronized void reset() {
        surveyStatisticsCache.clear();
        mapStatisticsCache.clear();
        // Listeners run while this object's lock is held: a listener that queries on the same
        // thread re-enters, and one on another thread blocks until reset returns.
        notifyListeners();
    }
    
    @Override
    public synchronized PositioningAccuracyStatistics[] getMapStatistics(long mapID) {
        PositioningAccuracyStatistics[] mapStats = (PositioningAccuracyStatistics[])
            mapStatisticsCache.get(mapID);
        
        if (mapStats == null){
            if (logger.isDebugEnabled()) {
                logger.debug("Analyzing map " + mapID);
            }
            // Example with three logics and surveys 5 and 7 on the map: mapStats[1] becomes the
            // filtered sub-statistics of survey 5's element 1 plus those of survey 7's element 1,
            // so index i always matches logic i.
            MapErrorVectorFilter filter = new MapErrorVectorFilter(mapID);
            int i;
            mapStats = new PositioningAccuracyStatistics[hypothesisSelectionLogics.length];  
            
            for (i=0; i<mapStats.length; i++) {
                mapStats[i] = new PositioningAccuracyStatisticsImp(modelServiceInfo);
            }
            
            // Each ID from the model is cast to Long, so the returned collection must hold Long
            // values.
            Iterator itSurveyID = modelServiceInfo.getSurveysOnMap(mapID).iterator();
            

            while (itSurveyID.hasNext()) {
            	long id = ((Long)itSurveyID.next()).longValue();
            	
                PositioningAccuracyStatistics[] stats = getSurveyStatistics(id);
                
                // A survey whose analysis returned null adds nothing, and a map with no surveys
                // ends with empty, initialised statistics.
                if (stats != null) {
                    for (i=0; i<mapStats.length; i++) {
                        PositioningAccuracyStatisticsImp subStats = (PositioningAccuracyStatisticsImp)
                            stats[i].getSubStatistics(filter);
                        ((PositioningAccuracyStatisticsImp)mapStats[i]).add(subStats);
                    }
                }
            }
            
            // initStatistics runs once, after every survey has been added, so derived values
            // reflect all merged vectors.
            for (i=0; i<mapStats.length; i++) {
            	((PositioningAccuracyStatisticsImp)mapStats[i]).initStatistics();
            	Iterator it = mapStats[i].errorVectorIterator();
            	int count =0;
            	while( it.hasNext()){
            		 it.next();  
            		 count++;
            	}
            }            
            // This is the only place the map cache is filled; after a reset, the next call
            // rebuilds the entry.
            mapStatisticsCache.put(new Long(mapID), mapStats);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Map " + mapID + " was cached!");
            }
        }
        
        return mapStats;
    }
    
    @Override
    public synchronized PositioningAccuracyStatistics[] getSurveyStatistics(long surveyID) {
        PositioningAccuracyStatistics[] surveyStats = (PositioningAccuracyStatistics[])
            surveyStatisticsCache.get(surveyID);
        
        if (surveyStats == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Analyzing survey " + surveyID);
            }
            // The analyzer takes a set of IDs, so a one-element set yields statistics for this
            // survey alone.
            Set surveyIDs = new TreeSet();
            surveyIDs.add(surveyID);

            surveyStats = analyzer.analyze(vectorCache, surveyIDs, positioningMode, hypothesisSelectionLogics,activeQuantities,quality);
        	// A null result is stored as null, which get then reads as a miss, so such a survey is
        	// analysed again on every request.
        	surveyStatisticsCache.put(new Long(surveyID), surveyStats);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Survey " + surveyID + " was cached!");
            }
        }
        return surveyStats;
    }
    
    @Override
    public synchronized PositioningAccuracyStatistics[] getSurveySetStatistics(Set surveyIDs) {
        // Not cached: each call builds a fresh array from the cached per-survey arrays, and an
        // empty set yields one initialised empty element per logic.
        PositioningAccuracyStatistics[] stats = 
            new PositioningAccuracyStatistics[hypothesisSelectionLogics.length];
        
        for (int i=0; i<stats.length; i++){
            stats[i] = new PositioningAccuracyStatisticsImp(modelServiceInfo);
        }
        
        Iterator itSurveyIDs = surveyIDs.iterator();
        
        while (itSurveyIDs.hasNext()) {
        	long id = ((Long)itSurveyIDs.next()).longValue();
            PositioningAccuracyStatistics[] surveyStats = getSurveyStatistics(id);
            
            if (surveyStats != null) {
                // Unlike getMapStatistics, whole survey statistics are merged here, with no map
                // filter.
                for (int i=0; i<stats.length; i++) {
                    ((PositioningAccuracyStatisticsImp)stats[i]).add((PositioningAccuracyStatisticsImp)surveyStats[i]);
                }
            }
        }
                
        for (int i=0; i<stats.length; i++){
        	((PositioningAccuracyStatisticsImp)stats[i]).initStatistics();    //since we have new stats, have to init them
        }
        
        return stats;
    }
    
    @Override
    public synchronized void setActiveQuantities(QuantityIDSet activeQuantities){
    	// Stores the new set before clearing, so listeners notified by the reset analyse with it.
    	this.activeQuantities = activeQuantities;
    	reset();
    }

	@Override
	public void applyModules(Map map) {		
	}

	@Override
	public void switchValueUpdated(String key,
			VisualizationContentChangedListener listener) {		
	}
}
