/*
 * Heatmap mode that builds level areas from the visualization's smoothed areas, asking for them
 * with the current edge value. The edge defaults to 2 and can be changed later through setEdge.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.visualization.MapArea;
import com.sellenia.visualization.NextGenerationVisualization;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = { "HE" }, justification = "proper hashCode is inherited")
public class SmoothVisualizationMode extends VisualizationMode {

    public static final String NAME = Messages.getString("SmoothVisualizationMode.name"); //$NON-NLS-1$
    public static final double DEFAULT_EDGE = 2;

    // Not final: setEdge changes it after construction, and equals compares it, so two modes can
    // stop being equal.
    private double edge;

    public SmoothVisualizationMode() {
        this(DEFAULT_EDGE);
    }

    public SmoothVisualizationMode(double edge) {
        super(NAME, Messages.getString("SmoothVisualizationMode.tooltipText")); //$NON-NLS-1$
        this.edge = edge;
    }

    @Override
    public boolean isSmooth() {
        return true;
    }

    @Override
    public LevelAreaList createLevelAreaList(NextGenerationVisualization visualization, long mapId) throws InterruptedException {
        return doCreateLevelAreaList(doCreateAreas(visualization, mapId), mapId);
    }

    // The visualization receives the edge as read at call time, so a setEdge before the next call
    // takes effect.
    private List<MapArea>[] doCreateAreas(NextGenerationVisualization visualization, long mapId) throws InterruptedException {
        return visualization.getSmoothedAreas(mapId, edge);
    }

    public void setEdge(double edge) {
        this.edge = edge;
    }

    public double getEdge() {
        return edge;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // The cast runs only after super.equals has accepted obj, and the edges must then match
        // exactly.
        SmoothVisualizationMode that = (SmoothVisualizationMode) obj;
        return that.edge == this.edge; 
    }

    @Override
    public VisualizationModeEnum getModeEnum() {
        return VisualizationModeEnum.SMOOTH;
    }

}
