/*
 * Builds a single-colour zone-similarity heatmap for one map from a NextGenerationVisualization.
 * The static factory creates the visualization under the type name "GlobalZoneSimilarity" and
 * keeps that same name for getVisualizationTypeName. createHeatmap asks the visualization for zone
 * areas, narrows them to the requested map through VisualizationHelper, and paints the first area
 * in the current heatmapColor. createInspectionHeatmap switches that colour to orange for one call
 * and then restores yellow.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.commons.iterator.SingleElementIterator;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.area.DefaultHeatmapArea;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationUpdater;
import com.sellenia.visualization.NextGenerationVisualization;

import java.awt.Color;
import java.awt.geom.Area;
import java.text.MessageFormat;
import java.util.Arrays;

@PositioningSystemRequirement(fastInitAllowed = false,
    modelServiceType = PosSysInitializationState.ModelServiceType.FULL)
@SupportsVisualizationOptions({})
public class SpatialSimilarityHeatmapType extends AbstractHeatmapType {

    private static final String NAME = Messages.getString("SpatialSimilarityHeatmapType.Name");

    private final NextGenerationVisualization visualization;
    // Read by createHeatmap. It stays yellow except while createInspectionHeatmap is running.
    private Color heatmapColor = Color.YELLOW;
    private final String visualizationTypeName;

    public static SpatialSimilarityHeatmapType createZoneSimilarityHeatmapType(VisualizationUpdater updater,
                                                                               VisualizationMode defaultMode) {
        final String visualizationTypeName = "GlobalZoneSimilarity";
        return new SpatialSimilarityHeatmapType(NAME, updater.createVisualization(visualizationTypeName), defaultMode,
            visualizationTypeName);
    }

    public SpatialSimilarityHeatmapType(String name, NextGenerationVisualization visualization,
                                        VisualizationMode mode, String visualizationTypeName) {
        super(name, mode);

        this.visualization = visualization;
        this.visualizationTypeName = visualizationTypeName;
    }

    public Heatmap createHeatmap(long mapId) throws InterruptedException {
        Area[] areas = VisualizationHelper.areaWrapper(visualization.getZoneAreas(mapId), mapId);
        // VisualizationHelper returns one Area per zone list even when no part of it matches the
        // map. So this check fails only when the visualization reports no zone lists at all. A
        // first Area with no shapes still yields a non-empty Heatmap whose area is empty.
        if (areas.length > 0) {
            // TODO: use areas and create multiple heatmap areas
            Area area = areas[0];
            return new Heatmap(SingleElementIterator.create(
                new DefaultHeatmapArea(
                    area,
                    heatmapColor)
            ), "", Levels.EMPTY);
        }
        return Heatmap.EMPTY;
    }

    public Heatmap createInspectionHeatmap(long mapId) throws InterruptedException {
        // RGB 255, 160, 0, an orange, used only for the duration of this call.
        heatmapColor = new Color(0xFF, 0xA0, 0);
        try {
            return createHeatmap(mapId);
        } finally {
            // The colour is restored in finally, so an InterruptedException from createHeatmap
            // still leaves later calls drawing in yellow.
            heatmapColor = Color.YELLOW;
        }
    }

    @Override
    public Levels getLevels() {
        // A fresh Levels object is built on each call, with limits 0.0 and 1.0 and a single yellow
        // colour. createHeatmap itself attaches Levels.EMPTY, not these levels.
        return new Levels(
            new FreeLimits(Arrays.asList(0.0, 1.0)),
            new ColorRange(Arrays.asList(Color.YELLOW))
        );
    }

    @Override
    public String getVisualizationTypeName() {
        return visualizationTypeName;
    }

    @Override
    public String getHTMLDescription() {
        String string = Messages.getString("SpatialSimilarityHeatmapType.ToolTipText");

        return MessageFormat.format(string, IconManager.getIconURL("select_zone_24x24.png"));
    }

}
