/*
 * Defines the zone-accuracy heatmap type on top of the positioning constant-levels base, with
 * percentage levels coloured red-yellow-green. createLevels computes the levels once, and
 * updateLevels pushes them into the percentage slot of VisualizationLevels. The tooltip is filled
 * with the default brand's RTLS name.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.survey.model.adapter.WlanAdapter;

import java.text.MessageFormat;

@SupportsVisualizationOptions({})
public class ZoneAccuracyHeatmapType extends PositioningConstantLevelsHeatmapType {

    private static final String NAME = Messages.getString("ConstantLevelsHeatmapType.ZoneAccuracyName");

    public ZoneAccuracyHeatmapType(VisualizationMode mode, VisualizationOptionsModel visualizationOptionsModel) {
        super(NAME, createLevels(), "TestZoneError", mode, visualizationOptionsModel);
    }

    private static Levels createLevels() {
        return new Levels(
            new FreeLimits(new ConstantSpacingLimits(0.0, 1.0, 0.1).listLimits()),
            ColorRange.RED_YELLOW_GREEN,
            DefaultUnitFormat.PERCENTAGE);
    }

    @Override
    protected WlanAdapter getCurrentlySelectedAdapter() {
        // we do not have an adapter here, so we just pass in the generic one
        return WlanAdapter.GENERIC_ADAPTER;
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        // Stored in the general percentage slot, not in a slot named for zone accuracy.
        visualizationLevels.setPercentageLevels(getLevels());
    }

    @Override
    public String getHTMLDescription() {
        String string = Messages.getString("ZoneAccuracyHeatmapType.ToolTipText");
        return MessageFormat.format(string, Brand.getDefaultBrand().getRtlsName());
    }

}
