/*
 * Declares an analyzer that, once initialized with model service info and a positioning system,
 * turns the cached measurements of the given route surveys into accuracy statistics, one per
 * selection logic; the longer overload also restricts the quantities used and applies a quality
 * threshold.
 */
package com.sellenia.positioning.analysis;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.coverage.VectorCache;

import java.util.Set;

public interface PositioningAccuracyAnalyzer {
    public final static String NAME = "PositioningAccuracyAnalyzer";

    public void initialize(ModelServiceInfo modelServiceInfo, PositioningSystem system);

    public PositioningAccuracyStatistics[] analyze(VectorCache cache, Set<Long/*RouteSurveyID*/> surveyIds, PositioningMode mode, PositionHypothesisSelectionLogic[] logic);
    public PositioningAccuracyStatistics[] analyze(VectorCache cache, Set<Long/*RouteSurveyID*/> surveyIds, PositioningMode mode, PositionHypothesisSelectionLogic[] logic, QuantityIDSet activeQuantities, double quality);
}
