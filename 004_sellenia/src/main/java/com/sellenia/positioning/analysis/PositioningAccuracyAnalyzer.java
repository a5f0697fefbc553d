/*
 * Declares accuracy analysis over a vector cache and a set of survey ids, after a one-time
 * initialize with model-service info and a positioning system.
 */
package com.sellenia.positioning.analysis;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.coverage.VectorCache;

import java.util.Set;

public interface PositioningAccuracyAnalyzer
{
  public final static String NAME ="PositioningAccuracyAnalyzer";
  public void initialize(ModelServiceInfo modelServiceInfo,
                         PositioningSystem ss);
  public PositioningAccuracyStatistics[] analyze(
      VectorCache vectorCache, Set surveyIds,
                                          PositioningMode mode,
                                          PositionHypothesisSelectionLogic[] logic);

  /**
   * This variant also limits which quantities are used and takes a quality value that decides
   * which estimates count as rejected.
   */
  public PositioningAccuracyStatistics[] analyze(
      VectorCache vectorCache, Set surveyIds,
                                          PositioningMode occasional, 
                                          PositionHypothesisSelectionLogic[] trackingHypothesisSelectionLogics, 
                                          QuantityIDSet activeQuantities, 
                                          double quality);
}
