/*
 * Placeholder mode with an empty name and tooltip that ignores the visualization and map id. It
 * returns a new empty LevelAreaList on each call and reports UNKNOWN as its kind.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.visualization.NextGenerationVisualization;

public class NullVisualizationMode extends VisualizationMode {

    public NullVisualizationMode() {
        super("", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public LevelAreaList createLevelAreaList(NextGenerationVisualization visualization, long mapId) throws InterruptedException {
        return new LevelAreaList();
    }

    @Override
    public VisualizationModeEnum getModeEnum() {
        return VisualizationModeEnum.UNKNOWN;
    }

}
