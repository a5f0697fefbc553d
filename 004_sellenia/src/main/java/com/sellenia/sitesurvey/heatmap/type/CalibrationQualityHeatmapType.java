/*
 * Defines the calibration quality heatmap type, whose fixed levels sort values into three bands
 * shown from red through yellow to green and labelled low, moderate and high. The annotations
 * request a positioning system model per map with fast initialisation allowed and declare an empty
 * set of visualization options. Its levels feed the data level levels, and its descriptions are
 * built from message resources.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.limits.Limits;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.unitformat.SurveyQualityDataFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;

import java.awt.Color;
import java.text.MessageFormat;

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP, fastInitAllowed = true)
@SupportsVisualizationOptions({})
public class CalibrationQualityHeatmapType extends BaseHeatmapType {

    public static final String NAME = Messages.getString( "ConstantLevelsHeatmapType.CalibrationQualityName" );

    public CalibrationQualityHeatmapType(VisualizationMode defaultMode, VisualizationOptionsModel visualizationOptionsModel) {
        // The type name passed here is what getVisualizationTypeName returns for this type.
        super( NAME, createLevels(), "propagatedSurveyData", defaultMode, visualizationOptionsModel );
    }

    private static Levels createLevels() {
        // The limits from ConstantSpacingLimits are copied into FreeLimits, which the same
        // instance also gives to the unit format.
        Limits limits = new FreeLimits( new ConstantSpacingLimits( 0.0, 2.0, 1.0, false, true ).listLimits() );
        ColorRange colors = ColorRange.createTranslucent( Color.RED, Color.YELLOW, Color.GREEN );
        // The three labels match the three colors, lowest band first.
        return new Levels( limits, colors, new SurveyQualityDataFormat( limits, new String[]{ Messages.getString( "CalibrationQualityHeatmapType.Low" ), Messages.getString( "CalibrationQualityHeatmapType.Moderate" ), Messages.getString( "CalibrationQualityHeatmapType.High" ) } ) );
    }

    // Passes the current levels, so user-set levels are used in place of the defaults when
    // present.
    public void updateLevels(VisualizationLevels visualizationLevels) {
        visualizationLevels.setDataLevelLevels( getLevels() );
    }

    public String getHTMLDescription() {
        // The tooltip pattern is filled with the main description body, which getReportDescription
        // returns on its own.
        return MessageFormat.format( Messages.getString( "CalibrationQualityHeatmapType.ToolTipText" ), Messages.getString( "CalibrationQualityHeatmapType.MainDescriptionBody" ) );
    }

    @Override
    public String getReportDescription() {
        return Messages.getString( "CalibrationQualityHeatmapType.MainDescriptionBody" );
    }


}
