/*
 * Produces tooltip text for a view position. It converts the view coordinates to model coordinates
 * through the map presentation model and asks the currently published heatmap to describe that
 * point.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.ui.tooltip.TooltipModel;

public class HeatmapTooltipModel implements TooltipModel {

    private final HeatmapPublisher heatmapPublisher;
    private final MapPresentationModel mapPresentationModel;

    public HeatmapTooltipModel(HeatmapPublisher heatmapPublisher, MapPresentationModel mapPresentationModel) {
        this.heatmapPublisher = heatmapPublisher;
        this.mapPresentationModel = mapPresentationModel;
    }

    public String getTooltip(double x, double y) {
        String description = heatmapPublisher.getHeatmap().describe(mapPresentationModel.convertToModel(new Point(x, y)));
        // An empty description is returned as null, not as an empty string.
        if (description.length() == 0) {
            return null;
        }
        return description;
    }

}
