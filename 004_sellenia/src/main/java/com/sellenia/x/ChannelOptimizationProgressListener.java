package com.sellenia.x;

import com.sellenia.planning.facade.PlanningFacade;
import com.sellenia.progress.SingleTaskProgressListener;

/**
 * Progress listener of PlanningFacade's channel optimization: reports the optimization's progress
 * to the planning facade's log.
 */
public class ChannelOptimizationProgressListener implements SingleTaskProgressListener
{
  private final PlanningFacade facade;

  public ChannelOptimizationProgressListener(PlanningFacade facade)
  {
    this.facade = facade;
  }

  public void taskStarted()
  {
    if (PlanningFacade.getLogger().isDebugEnabled())
    {
      PlanningFacade.getLogger().debug("Channel optimization started");
    }
  }

  public void taskProgress(double progressPercent)
  {
    if (PlanningFacade.getLogger().isDebugEnabled())
    {
      PlanningFacade.getLogger().debug("Channel optimization progress: " + progressPercent + " %");
    }
  }

  public void taskCompleted()
  {
    if (PlanningFacade.getLogger().isDebugEnabled())
    {
      PlanningFacade.getLogger().debug("Channel optimization completed");
    }
  }

  public void taskAborted()
  {
    PlanningFacade.getLogger().warn("Channel optimization aborted");
  }
}
