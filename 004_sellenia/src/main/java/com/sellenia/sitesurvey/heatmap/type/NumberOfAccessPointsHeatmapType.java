/*
 * Defines the heatmap that counts overlapping access points at each spot, from the
 * "propagatedSignalOverlapVisualisation" visualization. It supports the signal strength lower
 * bound and data rate options. Levels are counts starting at 1 with a step of 1, up to 10 by
 * default, shaded from light to dark brown. They are labelled by a CountUnitFormat built with two
 * empty strings and are published to the number-of-access-points slot.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.unitformat.CountUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;

import java.text.MessageFormat;

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP,
        fastInitAllowed = true)
@SupportsVisualizationOptions({"signalStrengthLowerBound", "dataRates"})
public class NumberOfAccessPointsHeatmapType extends BaseHeatmapType {

    public static final String NAME = Messages.getString("ConstantLevelsHeatmapType.NumberOfAccessPointsName");

    public NumberOfAccessPointsHeatmapType(VisualizationMode defaultMode,
                                           VisualizationOptionsModel visualizationOptionsModel) {


        super(NAME, createLevels(), "propagatedSignalOverlapVisualisation", defaultMode, visualizationOptionsModel);
    }

    public static Levels createLevels() {
        // The default scale stops at a count of 10.
        return createLevelsUpTo(10);
    }

    // Public, so other code can build the same brown count scale with a different top. upLimit is
    // widened to double as the upper limit of the spacing.
    public static Levels createLevelsUpTo(int upLimit) {
        return new Levels(new ConstantSpacingLimits(1.0, upLimit, 1.0, false, true),
                ColorRange.BROWN_FROM_LIGHT_TO_DARK, new CountUnitFormat("", ""));
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        // Publishes the fixed levels stored in the superclass, not a scale rebuilt from
        // createLevelsUpTo.
        visualizationLevels.setNumberOfAccessPointsLevels(getLevels());
    }

    @Override
    public String getHTMLDescription() {
        return MessageFormat.format(Messages.getString("NumberOfAccessPointsHeatmapType.ToolTipText"),
                Messages.getString("NumberOfAccessPointsHeatmapType.MainDescriptionBody"));
    }

    @Override
    public String getReportDescription() {
        return Messages.getString("NumberOfAccessPointsHeatmapType.MainDescriptionBody");
    }
}
