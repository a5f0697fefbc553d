package com.sellenia.planning.facade;

/**
 * Gives statistics to the current optimization run, the optimization value
 * in the beginning and in the end.
 */
public interface FloorOptimizationRunStatistics
{
  /**
   * Delays are in milliseconds, as are the per-workstep values below.
   */
  public double getOptimizationDelayMs();

  public double getOptimizationCriteriaValueBeforeOptimization();

  public double getOptimizationCriteriaValueAfterOptimization();

  public int getWorkstepCount();

  /**
   * Per-workstep counterpart of the run total; getWorkstepCount gives how many worksteps the run
   * had.
   */
  public double getOptimizationDelayMs(int workstepId);

  public double getOptimizationGain(int workstepId);
}
