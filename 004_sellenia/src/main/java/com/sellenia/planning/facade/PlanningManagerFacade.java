/*
 * Declares the planning-manager lifecycle used by PlanningFacade: initialize from a model service
 * and survey ids, optionally with a source positioning system, configure a named planner,
 * calculate, then read the statistics and suggestion of that run.
 */
package com.sellenia.planning.facade;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.Map;
import java.util.Set;

public interface PlanningManagerFacade
{
  /**
   * Granularity levels for configurePlanner run from 1 (low) to 4 (ultimate), and PlanningFacade
   * uses medium.
   */
  public final static int PLANNING_GRANULARITY_LOW = 1;

  public final static int PLANNING_GRANULARITY_MEDIUM = 2;

  public final static int PLANNING_GRANULARITY_HIGH = 3;

  public final static int PLANNING_GRANULARITY_ULTIMATE = 4;
  
  public final static String CHANNEL_ASSIGNMENT_ALGORITHM_NAME = "ChannelAssignmentAlgorithm";

  public void initializePlanningSystem(ModelService modelService, Set surveyIds)
    throws InterruptedException;

  public void initializePlanningSystem(
      PositioningSystem sourcePS, ModelService modelService, Set surveyIds)
      throws InterruptedException;

  public void configurePlanner(
      String plannerName, FrequencyPolicy frequencyPolicy, int planningGranularity);
  
  public void calculate(SingleTaskProgressListener stpl);
  
  public OptimizationRunStatistics getStatsForPreviousRun();
  
  public FrequencyPolicy getDefaultFrequencyPolicy();
  
  public Map getChannelSuggestionForPreviousRun();
}
