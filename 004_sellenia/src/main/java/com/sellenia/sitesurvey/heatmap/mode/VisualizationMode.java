package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.visualization.MapArea;
import com.sellenia.visualization.NextGenerationVisualization;

import java.util.List;

/**
 * How a visualization is turned into heatmap shapes (detailed, smooth, zone). Modes are equal when
 * they are of the same class; the name is what the mode is shown and found by.
 */
public abstract class VisualizationMode {

    private final String name;
    private final String tooltipText;

    protected VisualizationMode(String name, String tooltipText) {
        this.name = name;
        this.tooltipText = tooltipText;
    }

    public abstract LevelAreaList createLevelAreaList(NextGenerationVisualization visualization, long mapId)
            throws InterruptedException;

    public abstract VisualizationModeEnum getModeEnum();

    protected LevelAreaList doCreateLevelAreaList(List<MapArea>[] areas, long mapId) {
        return LevelAreaList.create(areas, mapId);
    }

    public boolean isSmooth() {
        return false;
    }

    public String getName() {
        return name;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass().equals(getClass());
    }

    @Override
    public String toString() {
        return name;
    }
}
