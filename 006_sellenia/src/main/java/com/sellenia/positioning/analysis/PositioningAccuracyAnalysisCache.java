/*
 * Declares a component that is configured with model service info and a positioning system, a
 * vector cache, hypothesis selection logics, a quality value, a positioning mode and active
 * quantities. It hands out arrays of positioning accuracy statistics for a single survey, a set of
 * surveys or a map, each named by global id. It also accepts listeners and a map of modules, and
 * is itself a SwitchListener.
 */
package com.sellenia.positioning.analysis;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.coverage.VectorCache;

import java.util.Map;
import java.util.Set;

public interface PositioningAccuracyAnalysisCache extends SwitchListener {

    public final static String NAME = "PositioningAccuracyAnalysisCache";

    public void initialize(ModelServiceInfo modelServiceInfo, PositioningSystem system);
    public void setVectorCache(VectorCache vectorCache);
    public void setHypothesisSelectionLogics(PositionHypothesisSelectionLogic[] logics);
    
    public void setQuality(double quality);
    public void setPositioningMode(PositioningMode mode);
    
    public PositioningAccuracyStatistics[] getSurveyStatistics(long globalId);
    public PositioningAccuracyStatistics[] getSurveySetStatistics(Set<Long /* globalId */> set);
    public PositioningAccuracyStatistics[] getMapStatistics(long globalId);
    
    public void setActiveQuantities(QuantityIDSet activeQuantities);

    public void addListener(PositioningAccuracyAnalysisCacheListener listener);
    public void removeListener(PositioningAccuracyAnalysisCacheListener listener);
    
    public void applyModules(Map modules);
}
