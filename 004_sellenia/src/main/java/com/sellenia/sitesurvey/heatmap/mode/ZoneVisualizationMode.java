/*
 * Heatmap mode that builds a map's level areas from the visualization's zone areas through the
 * inherited doCreateLevelAreaList. It takes its name and tooltip from the message bundle and
 * reports ZONE.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.visualization.NextGenerationVisualization;

public class ZoneVisualizationMode extends VisualizationMode {

    public ZoneVisualizationMode() {
        super(Messages.getString("ZoneVisualizationMode.name"), Messages.getString("ZoneVisualizationMode.tooltipText")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public LevelAreaList createLevelAreaList(NextGenerationVisualization visualization, long mapId) throws InterruptedException {
        return doCreateLevelAreaList(visualization.getZoneAreas(mapId), mapId);
    }

    @Override
    public VisualizationModeEnum getModeEnum() {
        return VisualizationModeEnum.ZONE;
    }

}
