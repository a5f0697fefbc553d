/*
 * Contract for storing range settings for each visualization measure and broadcasting them to
 * GeneralRangeListeners. Each setter takes the new ranges for one measure, and listeners are added
 * and removed one at a time.
 */
package com.sellenia.visualization.administration;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.LocationCoverageLevels;
import com.sellenia.visualization.Range;

public interface RangeManager {
  /**
   * Notify all listeners. Caution, this may already be done by notifiers.
   */
  void notifyAllListeners();

// Set a new min, max for a range.
  void setStrongestAPRange(Range[] strongestAPRanges);

  void setInterferenceRange(Range[] interferenceRanges);

  void setSimilarityRange(Range[] similarityRanges);

  void setDataLevelRange(Range[] dataLevelRanges);

  void setDistanceRange(Range[] ranges);

  /**
   * Takes a LocationCoverageLevels rather than a Range array, unlike the other setters.
   */
  void setDominantSignalOverlapRange(LocationCoverageLevels levels);

  void setPercentageRange(Range[] ranges);

  void setBinaryRange(Range[] ranges);

  void setCountRange(Range[] ranges);

  void setDataRateRange(Range[] ranges);

  void setDecibelRange(Range[] ranges);

  void setSignalStrengthRange(Range[] ranges);

  void setFailReasonRange(Range[] failReasonRanges);

  void addListener(GeneralRangeListener listener);

  void removeListener(GeneralRangeListener listener);
}
