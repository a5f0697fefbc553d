/*
 * Holds the listeners that registerTasks registers: one init task and per-floor planning and
 * finetune arrays. The finetune array stays null when there is no adjuster.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.system.PlanningManager;
import com.sellenia.progress.SingleTaskProgressListener;

public class PlanningProgressWorkspace implements PlanningManager.ProgressWorkspace 
{
    SingleTaskProgressListener initTask;
    SingleTaskProgressListener[] planTasks;
    SingleTaskProgressListener[] finetuneTasks;
}
