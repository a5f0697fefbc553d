/*
 * Defines a pass/fail heatmap of whether the active network requirement is met at each spot, fed
 * by the "networkRequirements" visualization. Its levels are binary, carry localized Fail and Pass
 * labels, and are published as binary levels. RequirementBasedHeatmapType supplies the adapter,
 * network load, minimum data rate and signal strength limit from the active requirement. The
 * annotations ask for a per-map positioning model service with fast initialization allowed and
 * mark the type as dependent on network requirements.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.NetworkRequirementDependent;
import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.unitformat.BinaryUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;

import java.text.MessageFormat;

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP,
        fastInitAllowed = true)
@NetworkRequirementDependent
@SupportsVisualizationOptions({})
public class NetworkHealthHeatmapType extends RequirementBasedHeatmapType {

    public static final String NAME = Messages.getString("ConstantLevelsHeatmapType.NetworkHealthHeatmapTypeName");

    public NetworkHealthHeatmapType(VisualizationMode defaultMode,
                                    VisualizationOptionsModel visualizationOptionsModel,
                                    RequirementsService requirementsService) {
        super(NAME, createLevels(), "networkRequirements", defaultMode, visualizationOptionsModel,
                requirementsService);
    }

    private static Levels createLevels() {
        // Fail is passed before Pass; these two strings are the only labels the binary levels
        // carry.
        return Levels.createBinary(new BinaryUnitFormat(
                Messages.getString("NetworkHealthHeatmapType.Fail"),
                Messages.getString("NetworkHealthHeatmapType.Pass")));
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        visualizationLevels.setBinaryLevels(getLevels());
    }

    @Override
    public String getHTMLDescription() {
        // The tooltip template gets the main description body as {0}, and the same body alone
        // serves as the report description.
        return MessageFormat.format(
                Messages.getString("NetworkHealthHeatmapType.ToolTipText"),
                Messages.getString("NetworkHealthHeatmapType.MainDescriptionBody"));
    }

    @Override
    public String getReportDescription() {
        return Messages.getString("NetworkHealthHeatmapType.MainDescriptionBody");
    }
}
