/*
 * Declares a component that holds positioning accuracy statistics and hands them out per survey,
 * per survey set or per map. initialize takes model-service info and a positioning system. Setters
 * supply a vector cache, selection logics, a quality value, a positioning mode and active
 * quantities, mirroring the inputs of PositioningAccuracyAnalyzer.analyze. Registered listeners
 * receive cacheUpdated with the cache itself.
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

public interface PositioningAccuracyAnalysisCache
  extends SwitchListener
{
  public final static String NAME="PositioningAccuracyAnalysisCache";

  public void initialize(
    ModelServiceInfo modelServiceInfo, PositioningSystem ss);

  public void setVectorCache(VectorCache ca);

  public void setHypothesisSelectionLogics(PositionHypothesisSelectionLogic[] logic);

  public void setQuality(double value);

  public void setPositioningMode(PositioningMode mode);

  public PositioningAccuracyStatistics[] getSurveyStatistics(long surveyId);

  public PositioningAccuracyStatistics[] getSurveySetStatistics(Set ids);

  public PositioningAccuracyStatistics[] getMapStatistics(long mapId);

  public void setActiveQuantities(QuantityIDSet active);

  public void addListener(PositioningAccuracyAnalysisCacheListener listener);

  public void removeListener(PositioningAccuracyAnalysisCacheListener listener);

  public void applyModules(Map modifiedModules);

}
