/*
 * Declares read access to accumulated positioning accuracy results: counts, error distribution
 * figures, map and zone correctness, rejected estimates and the underlying error vectors.
 */
package com.sellenia.positioning.analysis;

import java.util.Iterator;

public interface PositioningAccuracyStatistics
{
  public PositioningAccuracyStatistics combine(PositioningAccuracyStatistics other);

  /**
   * The filter argument is an ErrorVectorFilter such as MapErrorVectorFilter, which selects
   * vectors by true map id.
   */
  public PositioningAccuracyStatistics getSubStatistics(ErrorVectorFilter filter);

  public int getTotalCount();

  public int getTotalScanCount();
  
  public double getMaximumError();

  public double getMinimumError();

  public double getAverageError();

  public double get25PercentileError();

  public double getMedianError();

  public double get67PercentileError();

  public double get90PercentileError();

  public double get95PercentileError();

  public double getRMSError();

  public int getCorrectMapCount();

  public int getWrongMapCount();

  public int getCorrectZoneCount();
  
  public int getWrongZoneCount();

  public double getCorrectMapPercentage();

  public double getCorrectZonePercentage();
  
  public ZoneAccuracyStatistics[] getZoneStatistics();

  public int[][] getDetailedZoneStatistics();

  public Iterator errorVectorIterator();

  /**
   * In PositioningAccuracyAnalyzerImp, a rejection is added for each recorded estimate whose
   * quality level falls below the scaled quality threshold.
   */
  public double getRejectedPercentage();

  public int getRejectedCount();

}
