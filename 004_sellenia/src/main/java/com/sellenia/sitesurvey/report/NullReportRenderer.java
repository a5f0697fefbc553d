/*
 * Stands in as a renderer that does no work: progress calls are ignored, and heatmap lookups give
 * an empty heatmap and an empty description.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.survey.model.map.Map;

/**
 * Report renderer that does nothing and returns empty heatmaps.
 */
public class NullReportRenderer implements ReportRenderer {

    /**
     * A single shared instance; the private constructor blocks creation of others.
     */
    public final static ReportRenderer INSTANCE = new NullReportRenderer();

    private NullReportRenderer() {}

    @Override
    public void finishReporting() {}

    @Override
    public void initReporting(int steps) {}

    @Override
    public void advanceProgress(int totalSteps, int currentStep) {}

    @Override
    public Heatmap getHeatmapForMap(String heatmapTypeName, Map map) {
        // Returns the EMPTY heatmap constant whatever the type name or map.
        return Heatmap.EMPTY;
    }

    @Override
    public String getHeatmapDescription(String heatmapTypeName) {
        return "";
    }
}
