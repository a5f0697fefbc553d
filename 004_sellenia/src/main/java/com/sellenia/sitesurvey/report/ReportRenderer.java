/*
 * Lets report code report progress and fetch heatmaps and their descriptions by type name, between
 * initReporting and finishReporting.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.survey.model.map.Map;

public interface ReportRenderer {

    void initReporting(int maxProgressValue);

    void finishReporting();

    void advanceProgress(int max, int current);

    Heatmap getHeatmapForMap(String name, Map map);

    String getHeatmapDescription(String heatmapTypeName);

}
