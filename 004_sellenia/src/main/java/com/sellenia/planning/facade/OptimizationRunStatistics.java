/*
 * Declares whole-run and per-work-step optimization delay, plus per-floor statistics looked up by
 * floor id.
 */
package com.sellenia.planning.facade;

public interface OptimizationRunStatistics
{
  public double getOptimizationDelayMs();

  public double getOptimizationDelayMs(int workStepID);

  public int getWorkstepCount();

  public FloorOptimizationRunStatistics getStatsForFloor(long floorId);
}
