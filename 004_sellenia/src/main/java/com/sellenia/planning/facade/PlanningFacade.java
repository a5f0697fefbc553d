/*
 * Runs one channel-assignment optimization from start to finish and returns the suggested
 * channels. suggestChannels creates a fresh planning manager from PlanningManagerFactory and
 * initializes it with the model service and survey ids. It then narrows the default frequency
 * policy, configures the channel-assignment planner at medium granularity and runs calculate.
 * Finally it reads back the statistics and channel suggestion of that run, so these calls must
 * stay in this order.
 */
package com.sellenia.planning.facade;

import com.sellenia.modelservice.ModelService;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.x.ChannelOptimizationProgressListener;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PlanningFacade
{
  private static Logger logger = Logger.getLogger("com.sellenia.planning.facade");

  public Map suggestChannels(
      ModelService modelService, Set surveyIds)
  {
    try
    {

      if (logger.isDebugEnabled())
      {
        logger.debug("Initializing planning system...");
      }

      long start = System.currentTimeMillis();

      PlanningManagerFacade planningManager = PlanningManagerFactory
          .createPlanningManager();
      planningManager.initializePlanningSystem(modelService, surveyIds);

      FrequencyPolicy frequencyPolicy = planningManager
          .getDefaultFrequencyPolicy();

      // Both the G and B bands are limited to channels 1 to 13 before the policy is handed to
      // configurePlanner below.
      frequencyPolicy.limitAllowedChannels(WLAN_BAND.G,
          new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 });
      frequencyPolicy.limitAllowedChannels(WLAN_BAND.B,
          new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 });

      planningManager.configurePlanner(
          PlanningManagerFacade.CHANNEL_ASSIGNMENT_ALGORITHM_NAME,
          frequencyPolicy,
          PlanningManagerFacade.PLANNING_GRANULARITY_MEDIUM);

      long stop = System.currentTimeMillis();

      if (logger.isDebugEnabled())
      {
        logger.debug("Planning system initialized time:" + (stop - start)
            + " ms");
      }

      if (logger.isDebugEnabled())
      {
        logger.debug("Optimizing channels...");
      }

      // The progress listener is built with this facade, and calculate declares no checked
      // exception.
      planningManager.calculate(new ChannelOptimizationProgressListener(
          this));

      OptimizationRunStatistics stats = planningManager.getStatsForPreviousRun();
      if ((stats != null) && logger.isDebugEnabled())
      {
        logger.debug("Optimization delay:" + stats.getOptimizationDelayMs()
            + " ms");
      }
      return planningManager.getChannelSuggestionForPreviousRun();


    } catch (InterruptedException e)
    {
      // Only initializePlanningSystem declares InterruptedException here, so the interrupt flag is
      // restored and an empty map is returned instead of suggestions.
      Thread.currentThread().interrupt();
      e.printStackTrace();
      return Collections.EMPTY_MAP;
    }
  }

  public static Logger getLogger()
  {
    return logger;
  }
}
