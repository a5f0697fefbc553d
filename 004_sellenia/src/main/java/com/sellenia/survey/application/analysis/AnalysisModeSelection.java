/*
 * Holds the choice between the positioning and site survey analysis modes and keeps one shared
 * heatmap type selection pointed at the chosen mode's own types. A mode switch saves the old
 * mode's settings, selects the new mode, lets it apply its settings, and then re-targets the
 * shared heatmap type selection.
 */
package com.sellenia.survey.application.analysis;

import com.sellenia.sitesurvey.heatmap.mode.VisualizationModes;
import com.sellenia.sitesurvey.heatmap.typeselection.HeatmapTypeSelection;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;

import java.util.Arrays;

public class AnalysisModeSelection extends BaseObjectSelection<AnalysisMode> {

    private HeatmapTypeSelection heatmapTypeSelection;

    private final PositioningAnalysisMode positioningAnalysisMode;

    private final SiteSurveyAnalysisMode siteSurveyAnalysisMode;

    public AnalysisModeSelection(PositioningAnalysisMode positioningAnalysisMode,
            SiteSurveyAnalysisMode siteSurveyAnalysisMode, AnalysisMode initialSelection,
            VisualizationModes modes) {
        super(Arrays.asList(positioningAnalysisMode, siteSurveyAnalysisMode),
                initialSelection);
        this.positioningAnalysisMode = positioningAnalysisMode;
        this.siteSurveyAnalysisMode = siteSurveyAnalysisMode;

        // Built from the initial mode's types; select later swaps only its delegate.
        this.heatmapTypeSelection = new HeatmapTypeSelection(modes,
                initialSelection.getHeatmapTypeSelection());
    }

    public HeatmapTypeSelection getHeatmapTypeSelection() {
        return heatmapTypeSelection;
    }

    @Override
    public void select(AnalysisMode newSelection) {
        // Choosing the mode that is already selected does nothing, so no save and reapply happen.
        if (isSelectedWithNullChecks(newSelection)) {
            return;
        }
        // Saving comes first, while the old mode is still selected, so it records its own state;
        // for example, the site survey mode stores its adapter before the positioning mode selects
        // the generic one.
        if (getSelectedObject() != null) {
            getSelectedObject().saveConfiguration();
        }
        super.select(newSelection);
        newSelection.performConfiguration();

        if (heatmapTypeSelection != null) {
            heatmapTypeSelection.setDelegate(newSelection.getHeatmapTypeSelection());
        }
    }

    public PositioningAnalysisMode getPositioningAnalysisMode() {
        return positioningAnalysisMode;
    }

    public SiteSurveyAnalysisMode getSiteSurveyAnalysisMode() {
        return siteSurveyAnalysisMode;
    }
}
