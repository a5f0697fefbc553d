package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.VisualizationProblemReporter;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.mode.NullVisualizationMode;

/**
 * The "no heatmap" choice: it can always be chosen and always gives the empty heatmap.
 */
public class EmptyHeatmapType extends AbstractHeatmapType {

    public static final String NAME = Messages.getString("EmptyHeatmapType.Name"); //$NON-NLS-1$

    public EmptyHeatmapType() {
        super(NAME, new NullVisualizationMode());
    }

    @Override
    public boolean canCreate(VisualizationAbility ability, VisualizationProblemReporter problemReporter) {
        return true;
    }

    @Override
    public Heatmap createHeatmap(LevelAreaList levelAreaList) {
        return Heatmap.EMPTY;
    }

    @Override
    public String getReportDescription() {
        return ""; //$NON-NLS-1$
    }
}
