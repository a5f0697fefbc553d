/*
 * Defines the average location quality heatmap over the "QualityAverage" visualization. Values are
 * fractions from 0 to 1, split with a spacing of 0.1, colored on the red-to-green range and
 * labelled as whole percentages. The levels go to the percentage slot of VisualizationLevels.
 * Creation checks come from PositioningConstantLevelsHeatmapType.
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

import java.text.MessageFormat;

@SupportsVisualizationOptions({})
public class LocationQualityHeatmapType extends PositioningConstantLevelsHeatmapType {

    private static final String NAME = Messages.getString("ConstantLevelsHeatmapType.AverageQualityName");

    public LocationQualityHeatmapType(VisualizationMode mode,
                                      VisualizationOptionsModel visualizationOptionsModel) {

        super(NAME, createLevels(), "QualityAverage", mode, visualizationOptionsModel);
    }

    private static Levels createLevels() {
        // The constant-spacing limits are listed and copied into FreeLimits, so the levels hold an
        // explicit list of values rather than a spacing rule.
        return new Levels(new FreeLimits(new ConstantSpacingLimits(0.0, 1.0, 0.1).listLimits()),
                ColorRange.RED_GREEN, DefaultUnitFormat.PERCENTAGE_FRACTION_AS_WHOLE);
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        visualizationLevels.setPercentageLevels(getLevels());
    }

    @Override
    public String getHTMLDescription() {
        String toolTip = Messages.getString("LocationQualityHeatmapType.ToolTipText");
        // The tooltip template receives only the default brand's RTLS name as {0}. No report
        // description override is defined here.
        return MessageFormat.format(toolTip, Brand.getDefaultBrand().getRtlsName());
    }
}
