/*
 * Defines the signal-to-noise heatmap type with fixed levels. A static helper builds a
 * red-to-green colour range over constant-spacing limits made from 5.0, 50.0 and 5.0, labelled in
 * plain decibels, before the base constructor runs. updateLevels later hands those same levels to
 * the shared VisualizationLevels holder.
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

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP, fastInitAllowed = true)
@SupportsVisualizationOptions({"networkLoad", "minimumDataRate", "dataRates"})
public class SignalToNoiseHeatmapType extends BaseHeatmapType {

    public static final String NAME = Messages.getString("ConstantLevelsHeatmapType.SignalToNoiseName");

    public SignalToNoiseHeatmapType(VisualizationMode defaultMode,
                                    VisualizationOptionsModel visualizationOptionsModel) {
        super(NAME, createLevels(), "SNR", defaultMode, visualizationOptionsModel);
    }

    private static Levels createLevels() {
        // The two boolean flags go unchanged to ConstantSpacingLimits, which decides what they do.
        ConstantSpacingLimits limits = new ConstantSpacingLimits(5.0, 50.0, 5.0, false, true);
        return new Levels(limits, ColorRange.RED_GREEN, DefaultUnitFormat.PLAIN_DECIBEL);
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        visualizationLevels.setSignalToNoiseLevels(getLevels());
    }

    @Override
    public String getHTMLDescription() {
        // The main description body fills the tooltip template's first placeholder, so the tooltip
        // and getReportDescription show the same body text.
        return MessageFormat.format(Messages.getString("SignalToNoiseHeatmapType.ToolTipText"),
            Messages.getString("SignalToNoiseHeatmapType.MainDescriptionBody"));
    }

    @Override
    public String getReportDescription() {
        return Messages.getString("SignalToNoiseHeatmapType.MainDescriptionBody");
    }
}
