/*
 * Gives access to a PositioningProblem and lets a QualityIndicatorSnapshot be stored with
 * setQualityIndicators and read back with getQualityIndicators.
 */
package com.sellenia.routing;

import com.sellenia.positioning.estimate.PositioningProblem;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;

public interface QualityIndicatorSource {
  PositioningProblem getProblem();
  void setQualityIndicators(QualityIndicatorSnapshot f);
  QualityIndicatorSnapshot getQualityIndicators();
}
