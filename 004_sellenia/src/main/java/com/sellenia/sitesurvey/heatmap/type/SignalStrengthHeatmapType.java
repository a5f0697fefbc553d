/*
 * Defines the signal strength heatmap over the "PropagatedSignalStrength" visualization. It
 * supports the nth-strongest access point, signals at channel and data rate options. Levels run
 * from -80 to -20 with a spacing of 5, colored on the red-to-green range and labelled in decibels.
 * They are published to the signal strength slot.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;

import java.text.MessageFormat;

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP,
        fastInitAllowed = true)
@SupportsVisualizationOptions({"nth_strongest_ap", "signalsAtChannel", "dataRates"})
public class SignalStrengthHeatmapType extends BaseHeatmapType {

    public static final String NAME = Messages.getString("ConstantLevelsHeatmapType.SignalStrengthName");

    public SignalStrengthHeatmapType(VisualizationMode defaultMode, VisualizationOptionsModel visualizationOptionsModel) {


        super(NAME, createLevels(), "PropagatedSignalStrength", defaultMode, visualizationOptionsModel);
    }

    private static Levels createLevels() {
        // The 60 dB span at a spacing of 5 covers twelve steps between the two ends.
        return new Levels(new ConstantSpacingLimits(-80.0, -20.0, 5.0),
                ColorRange.RED_GREEN, DefaultUnitFormat.DECIBEL);
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        visualizationLevels.setSignalStrengthLevels(getLevels());
    }

    @Override
    public String getHTMLDescription() {
        // The tooltip template gets the main description body as {0}, and the report description
        // reuses that body alone.
        return MessageFormat.format(Messages.getString("SignalStrengthHeatmapType.ToolTipText"),
                Messages.getString("SignalStrengthHeatmapType.MainDescriptionBody"));
    }

    @Override
    public String getReportDescription() {
        return Messages.getString("SignalStrengthHeatmapType.MainDescriptionBody");
    }
}
