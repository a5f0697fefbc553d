/*
 * Heatmap mode that builds a map's level areas from the visualization's unsmoothed areas, passing
 * them with the map id to the inherited doCreateLevelAreaList; its name and tooltip come from the
 * message bundle, and it reports DETAILED.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.visualization.NextGenerationVisualization;

public class DetailedVisualizationMode extends VisualizationMode {

    public DetailedVisualizationMode() {
        super(Messages.getString("DetailedVisualizationMode.name"), Messages.getString("DetailedVisualizationMode.tooltipText")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public LevelAreaList createLevelAreaList(NextGenerationVisualization visualization, long mapId) throws InterruptedException {
        return doCreateLevelAreaList(visualization.getAreas(mapId), mapId);
    }

    @Override
    public VisualizationModeEnum getModeEnum() {
        return VisualizationModeEnum.DETAILED; 
    }

}
