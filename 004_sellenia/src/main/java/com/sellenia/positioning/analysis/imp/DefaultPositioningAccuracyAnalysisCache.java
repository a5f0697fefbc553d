/*
 * Computes positioning accuracy statistics on demand and keeps them per survey and per map, with
 * one entry in each array per hypothesis selection logic. Survey results come from the analyzer,
 * using the current mode, logics, quantities and quality. Map results are built from the survey
 * results of every survey on the map, cut down by a map filter. initialize and
 * setHypothesisSelectionLogics must run before any lookup, since lookups dereference systemInfo
 * and selectionLogics. Each setting change clears both maps, so the next lookup recomputes.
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
 * Caches statistics per survey and per map, one array entry per hypothesis selection logic. Every
 * setter clears both caches through reset.
 */
public class DefaultPositioningAccuracyAnalysisCache extends AbstractPositioningAccuracyAnalysisCache {

	/**
	 * Each instance has its own analyzer, set up by initialize with the same model info and
	 * system.
	 */
	private PositioningAccuracyAnalyzer analyzer = new PositioningAccuracyAnalyzerImp();
	private PositioningMode mode;
	private PositionHypothesisSelectionLogic[] selectionLogics;
	private QuantityIDSet quantities;
	private ModelServiceInfo systemInfo;
	/**
	 * Both maps are keyed by the id autoboxed to Long; for example, survey 7 is stored and found
	 * under Long 7.
	 */
	private HashMap surveyStatisticsCache = new HashMap();
	private HashMap mapStatisticsCache = new HashMap();
	private VectorCache vectorCache;
	
	
	/**
	 * Until setQuality is called, analyses run with quality 0.
	 */
	private double quality = 0d;
	
	private static final Logger LOG = Logger.getLogger("com.sellenia.analysis.cache");
	
	/**
	 * The analyzer is initialized before the stored info changes, and reset then drops results
	 * built with the old info.
	 */
	public synchronized void initialize(ModelServiceInfo info,
			PositioningSystem system) {
		analyzer.initialize(info, system);
		this.systemInfo = info;
		reset();
	}
	
	/**
	 * The caches are cleared, so results computed with the previous quality are not returned.
	 */
	public synchronized void setQuality(double quality) {
		this.quality = quality;
		reset();
	}
	

	
	public synchronized void setHypothesisSelectionLogics(PositionHypothesisSelectionLogic[] logics) {
		this.selectionLogics = logics;
		reset();
	}

	/**
	 * The cache is cleared before the AccuracyCacheResetter is registered on the new vector cache.
	 */
	public synchronized void setVectorCache(VectorCache vectorCache)  {
		this.vectorCache = vectorCache;
		reset();
		vectorCache.addListener(new AccuracyCacheResetter(this));
	}


	public synchronized void setPositioningMode(PositioningMode mode) {
		this.mode = mode;
		reset();
	}
	
	/**
	 * Both maps are cleared before listeners are notified, so a listener that reads statistics
	 * back gets freshly computed values.
	 */
	public synchronized void reset() {
		surveyStatisticsCache.clear();
		mapStatisticsCache.clear();
		notifyListeners();
	}

	/**
	 * On a miss, an empty statistics object is made per logic, and each survey on the map adds the
	 * part of its statistics that passes the map filter. Survey lookups go through
	 * getSurveyStatistics, so they are cached as a side effect.
	 */
	public synchronized PositioningAccuracyStatistics[] getMapStatistics(long mapId) {
		PositioningAccuracyStatistics[] statistics = (PositioningAccuracyStatistics[]) mapStatisticsCache.get(mapId);
		if (statistics == null) {
			if(LOG.isDebugEnabled()) LOG.debug("Analyzing map "+mapId);
			MapErrorVectorFilter filter = new MapErrorVectorFilter(mapId);
			statistics = new PositioningAccuracyStatistics[selectionLogics.length];
			for (int i=0;i<statistics.length;i++) {
				statistics[i] = new PositioningAccuracyStatisticsImp(systemInfo);
			}
			Set surveyIds = systemInfo.getSurveysOnMap(mapId);
			Iterator surveyIdIter = surveyIds.iterator();				
				while (surveyIdIter.hasNext()) {
				long surveyId = ((Long) surveyIdIter.next()).longValue();
				PositioningAccuracyStatistics[] surveyStatistics = getSurveyStatistics(surveyId);
				// A survey with no result is skipped; otherwise its array must have at least
				// selectionLogics.length entries, since entry i is merged into entry i.
				if (surveyStatistics != null) {
					for (int i=0;i<statistics.length;i++) {
						PositioningAccuracyStatisticsImp subStatistics = (PositioningAccuracyStatisticsImp) surveyStatistics[i].getSubStatistics(filter);
						((PositioningAccuracyStatisticsImp) statistics[i]).add(subStatistics);
					}
				}
			}
			// initStatistics runs only after every survey has been added, so it sees the full
			// merged data.
			for (int i=0;i<statistics.length;i++) {
				((PositioningAccuracyStatisticsImp)statistics[i]).initStatistics();
				Iterator iter = statistics[i].errorVectorIterator();
				int cnt = 0;
				while(iter.hasNext()) {
					iter.next();
					cnt++;
				}
			}
			// The result is stored even when no survey contributed, so an empty map is not
			// analyzed again until the next reset.
			mapStatisticsCache.put(mapId,statistics);
		} else {
			if(LOG.isDebugEnabled()) LOG.debug("Map "+mapId+" was cached!");
		}
		return statistics;
	}

	/**
	 * On a miss, the single id is wrapped in a one-element set for the analyzer. A null result is
	 * stored as null, which the next get treats as a miss, so such a survey is analyzed again on
	 * each call.
	 */
	public synchronized PositioningAccuracyStatistics[] getSurveyStatistics(
			long surveyId) {
		PositioningAccuracyStatistics[] statistics = (PositioningAccuracyStatistics[]) surveyStatisticsCache.get(surveyId);
		if (statistics == null) {
			if(LOG.isDebugEnabled()) LOG.debug("Analyzing survey "+surveyId);
			Set surveyIds = new TreeSet();
			surveyIds.add(new Long(surveyId));
			statistics = analyzer.analyze(vectorCache,surveyIds,mode,selectionLogics,quantities,quality);
			surveyStatisticsCache.put(surveyId,statistics);
		} else {
			if(LOG.isDebugEnabled()) LOG.debug("Survey "+surveyId+" was cached!");
		}
		return statistics;
		
	}

	/**
	 * The result is built fresh on every call and never stored; only the per-survey results it
	 * merges are cached. An empty set gives one initialized, empty statistics object per logic.
	 */
	public PositioningAccuracyStatistics[] getSurveySetStatistics(
			Set surveyIds) {
		PositioningAccuracyStatistics[] statistics = new PositioningAccuracyStatistics[selectionLogics.length];
		for (int i=0;i<statistics.length;i++) {
			statistics[i] = new PositioningAccuracyStatisticsImp(systemInfo);
		}
		Iterator surveyIdIter = surveyIds.iterator();				
		while (surveyIdIter.hasNext()) {
			long surveyId = ((Long) surveyIdIter.next()).longValue();
			PositioningAccuracyStatistics[] surveyStatistics = getSurveyStatistics(surveyId);
			if (surveyStatistics != null) {
				for (int i=0;i<statistics.length;i++) {
					((PositioningAccuracyStatisticsImp)statistics[i]).add((PositioningAccuracyStatisticsImp)surveyStatistics[i]);
				}
			}
		}
		for (int i=0;i<statistics.length;i++) {
			((PositioningAccuracyStatisticsImp)statistics[i]).initStatistics();
		}
		return statistics;
	}

	/**
	 * The new quantities are stored before cached results are cleared.
	 */
	public synchronized void setActiveQuantities(QuantityIDSet quantities) {
		this.quantities = quantities;
		reset();
	}
	
	/**
	 * This cache ignores switch updates and modules; the dual mode cache reads the quality switch
	 * itself and forwards the value through setQuality.
	 */
	public void switchValueUpdated(String id,
			VisualizationContentChangedListener listener) {
	}

	public void applyModules(Map modules) {
	}

}
