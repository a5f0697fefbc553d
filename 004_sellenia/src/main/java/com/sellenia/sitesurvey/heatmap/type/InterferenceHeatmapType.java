/*
 * Heatmap type for interference. Its default levels come from ConstantSpacingLimits built with
 * -100, -60 and 5, shown in decibels on a green-to-red color range. It pushes its levels into the
 * extended signal strength slot of the shared VisualizationLevels. Its descriptions come from
 * message resources.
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
@SupportsVisualizationOptions({"networkLoad",
        "dataRates"})
public class InterferenceHeatmapType extends BaseHeatmapType {

	public final static String NAME = Messages.getString("ConstantLevelsHeatmapType.InterferenceName"); //$NON-NLS-1$
    
    public InterferenceHeatmapType(VisualizationMode defaultMode,
                                   VisualizationOptionsModel visualizationOptions) {
        // createLevels runs for each instance, so every instance gets its own Levels object.
        // DataRateHeatmapType, by contrast, shares one static Levels.
        super(NAME, createLevels(), "interference",
                defaultMode, visualizationOptions);
    }
    
    private static Levels createLevels() {
        ConstantSpacingLimits limits = new ConstantSpacingLimits(-100d, -60d, 5d, false, true);
        // GREEN_RED is the reverse of the RED_GREEN range used for data rates.
        return new Levels(limits, ColorRange.GREEN_RED, DefaultUnitFormat.DECIBEL);
    }
    
    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        // There is no interference-specific setter; the levels share the extended signal strength
        // slot.
        visualizationLevels.setExtendedSignalStrengthLevels(getLevels());
    }

    @Override
    public String getHTMLDescription() {
        // The tooltip format is filled with the main description body.
        return MessageFormat.format(Messages.getString("InterferenceHeatmapType.TooltipFormat"), //$NON-NLS-1$
                Messages.getString("InterferenceHeatmapType.MainDescriptionBody")); //$NON-NLS-1$ 
    }
    
    @Override
    public String getReportDescription() {
        // Returns only the description body, without the tooltip format.
        return Messages.getString("InterferenceHeatmapType.MainDescriptionBody"); //$NON-NLS-1$
    }
}
