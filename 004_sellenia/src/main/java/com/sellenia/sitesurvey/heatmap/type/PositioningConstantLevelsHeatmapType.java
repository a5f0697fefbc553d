/*
 * Base for heatmaps that need positioning data. It passes all constructor arguments through to
 * BaseHeatmapType and adds a creation check. That check reports at most one problem key and stops
 * at the first missing prerequisite.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.VisualizationProblemReporter;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;

public abstract class PositioningConstantLevelsHeatmapType extends BaseHeatmapType {

    public PositioningConstantLevelsHeatmapType(String name,
                                                Levels levels,
                                                String visualizationTypeName,
                                                VisualizationMode mode,
                                                VisualizationOptionsModel visualizationOptionsModel) {
        super(name, levels, visualizationTypeName, mode, visualizationOptionsModel);
    }

    @Override
    public boolean canCreate(VisualizationAbility ability, VisualizationProblemReporter problemReporter) {
        // The prerequisite checks apply only when the ability itself allows creation. Topology is
        // tested before test surveys, so a map missing both reports only "missingTopology".
        boolean topologyMissing = ability.canCreate() && !ability.hasTopology();
        if (topologyMissing) {
            problemReporter.reportProblem("missingTopology");
            return false;
        }
        boolean missingTestSurveys = ability.canCreate() && !ability.canTestPositioning();
        if (missingTestSurveys) {
            problemReporter.reportProblem("missingTestSurveys");
            return false;
        }
        // Problems are cleared on every path that reports none. When ability.canCreate() is false,
        // this returns false with no key reported.
        problemReporter.clearProblems();
        return ability.canCreate();
    }

}
