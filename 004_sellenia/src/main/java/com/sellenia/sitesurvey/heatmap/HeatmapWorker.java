/*
 * Contract for running heatmap visualization tasks that report to a result handler, with a call
 * that blocks until done.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.sitesurvey.heatmap.mode.VisualizationModeEnum;
import com.sellenia.survey.model.map.Map;

public interface HeatmapWorker
{

  void startVisualizationTask(VisualizationResultHandler resultHandler, Map map, double resolution,
      VisualizationModeEnum mode, String selectedAPIDs);

  void awaitUntilDone();

  void initVisualization(String selectedAPIDs);

}
