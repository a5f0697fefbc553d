/*
 * Defines the location accuracy heatmap, which reads the "TestError" visualization and shows
 * values in meters on a green-to-red color range. It always works with the generic adapter instead
 * of a user-selected one. It publishes its levels as distance levels and turns map error vectors
 * on whenever error vectors are synchronized. Whether it can be created is decided by
 * PositioningConstantLevelsHeatmapType, which requires topology and test surveys.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;
import com.sellenia.survey.model.adapter.WlanAdapter;

import java.text.MessageFormat;

/**
 * Declares an empty set of supported visualization options.
 */
@SupportsVisualizationOptions({})
public class LocationAccuracyHeatmapType extends PositioningConstantLevelsHeatmapType {

    public static final String NAME = Messages.getString("ConstantLevelsHeatmapType.LocationAccuracyName");

    public LocationAccuracyHeatmapType(VisualizationMode mode,
                                       VisualizationOptionsModel visualizationOptionsModel) {

        super(NAME, createLevels(), "TestError", mode, visualizationOptionsModel);
    }

    // The limits span 0 to 20 m with a spacing of 2 and are built through the open-end variant of
    // ConstantSpacingLimits.
    private static Levels createLevels() {
        return new Levels(ConstantSpacingLimits.createLevelsWithinIntervalAndOpenEnd(
                0.0, 20.0, 2.0), ColorRange.GREEN_RED, DefaultUnitFormat.METER);
    }

    @Override
    protected WlanAdapter getCurrentlySelectedAdapter() {
        // Fixed to the generic adapter, so the adapter chosen elsewhere has no effect on this
        // type.
        return WlanAdapter.GENERIC_ADAPTER;
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        visualizationLevels.setDistanceLevels(getLevels());
    }

    @Override
    public void synchErrorVectors(ErrorVectorPublisher errorVectorPublisher) {
        // Enabled unconditionally, so synchronizing with this type always switches map error
        // vectors on.
        errorVectorPublisher.setMapErrorVectorsEnabled(true);
    }

    @Override
    public String getHTMLDescription() {
        String toolTip = Messages.getString("LocationAccuracyHeatmapType.ToolTipText");
        String mainDescription = Messages.getString("LocationAccuracyHeatmapType.MainDescriptionBody");
        Brand brand = Brand.getDefaultBrand();
        // By argument order, MessageFormat fills {0} with the main description, {1} with the
        // application name, {2} with the RTLS name and {3} with the engine name of the default
        // brand.
        return MessageFormat.format(toolTip,
                mainDescription,
                brand.getApplicationName(),
                brand.getRtlsName(),
                brand.getEngineName());
    }

    @Override
    public String getReportDescription() {
        // The report uses only the plain main body, without the tooltip template or brand names.
        return Messages.getString("LocationAccuracyHeatmapType.MainDescriptionBody");
    }
}
