/*
 * Shows which criteria of the active network requirement fail, using the "failReason"
 * visualization. Its levels are not fixed: the constructor passes Levels.EMPTY, and both getLevels
 * and updateLevels rebuild the levels from the active requirement's criteria on every call. As a
 * result, changing the requirement changes the legend. createLevels keeps one level per fail
 * reason present in the criteria, ordered by enum ordinal. Each level gets a fixed translucent
 * color from FAIL_REASON_COLORS and an equal share of the legend.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.heatmap.NetworkRequirementDependent;
import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.unitformat.NetworkIssuesUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.visualization.VisualizationVariables.FailReason;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP,
        fastInitAllowed = true)
@NetworkRequirementDependent
@SupportsVisualizationOptions({})
public class NetworkIssuesHeatmapType extends RequirementBasedHeatmapType {


    // Each of the five mapped reasons uses a base color with alpha 180. For a reason absent from
    // this map, get returns null, and that null is what would enter the color list in
    // createLevels.
    public static final Map<FailReason, Color> FAIL_REASON_COLORS = create();

    private static Map<FailReason, Color> create() {
        Map<FailReason, Color> map = new HashMap<>();
        map.put(FailReason.SIGNAL_STRENGTH, Palette.translucent(Color.RED, 180));
        map.put(FailReason.NUMBER_OF_ACCESSPOINTS, Palette.translucent(Color.YELLOW, 180));
        map.put(FailReason.INTERFERENCE, Palette.translucent(Color.GREEN, 180));
        map.put(FailReason.DATA_RATE, Palette.translucent(Color.CYAN, 180));
        map.put(FailReason.SIGNAL_TO_NOISE_RATIO, Palette.translucent(Color.BLUE, 180));
        return map;
    }

    public static final String NAME = Messages.getString("ConstantLevelsHeatmapType.NetworkIssuesHeatmapTypeName");


    public NetworkIssuesHeatmapType(VisualizationMode defaultMode,
                                    VisualizationOptionsModel visualizationOptionsModel,
                                    RequirementsService requirementsService) {
        // Levels.EMPTY is only a placeholder for the superclass, because getLevels below is
        // overridden to build the levels on demand.
        super(NAME, Levels.EMPTY, "failReason", defaultMode, visualizationOptionsModel,
                requirementsService);
    }

    // Returning early on an empty list matters: Collections.max below throws
    // NoSuchElementException on an empty list.
    public static Levels createLevels(List<RequirementCriterion<?>> criteria) {
        if (criteria.isEmpty()) {
            return Levels.EMPTY;
        }
        // A reason shared by several criteria is collected more than once here; the contains check
        // below still yields one level for it.
        List<VisualizationVariables.FailReason> criteriaReasons = new ArrayList<>();
        for (RequirementCriterion<?> requirementCriterion : criteria) {
            criteriaReasons.add(requirementCriterion.getMeasurementListFunction().getFailReason());
        }
        List<Double> values = new ArrayList<>();
        List<Color> colors = new ArrayList<>();
        // Iterating over the enum instead of the criteria sorts the levels by ordinal and drops
        // duplicates. For example, reasons with ordinals 3 and 0 give values 0, 3, then the
        // closing 4.
        for (FailReason reason : VisualizationVariables.FailReason.values()) {
            if (criteriaReasons.contains(reason)) {
                values.add((double) reason.ordinal());
                colors.add(FAIL_REASON_COLORS.get(reason));
            }
        }
        // upper limit closing the last level
        values.add(Collections.max(values) + 1);
        // every fail reason is shown with an equal share of the legend
        return new Levels(new FreeLimits(values), new ColorRange(colors), new NetworkIssuesUnitFormat(), false) {
            @Override
            public double getRelativeLevelSize(int levelIndex) {
                // Each level gets 1/levelCount regardless of the gap between limits. With limits
                // 0, 3 and 4, both levels get 0.5 instead of a 3:1 split.
                return 1.0 / getLevelCount();
            }
        };
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        // Built from the currently active requirement at call time rather than from the stored
        // levels.
        visualizationLevels.setFailReasonLevels(createLevels(requirementsService.getActiveRequirement().listCriteria()));
    }

    @Override
    public Levels getLevels() {
        // Each call creates a new Levels instance from the current criteria, so callers never see
        // the EMPTY placeholder passed to the superclass.
        return createLevels(requirementsService.getActiveRequirement().listCriteria());
    }

    @Override
    public String getHTMLDescription() {
        return MessageFormat.format(
                Messages.getString("NetworkIssuesHeatmapType.ToolTipText"),
                Messages.getString("NetworkIssuesHeatmapType.MainDescriptionBody"));
    }

    @Override
    public String getReportDescription() {
        return Messages.getString("NetworkIssuesHeatmapType.MainDescriptionBody");
    }
}
