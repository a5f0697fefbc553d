/*
 * Wraps another HeatmapType and ties it to a licensed feature name. While FeatureManager reports
 * that feature as disabled, canCreate returns false, getUnitFormat returns a NullUnitFormat, and
 * the HTML description gets an evaluation-mode prefix. Every other call, including level and mode
 * handling and heatmap creation, goes straight to the wrapped type. The disabled state is asked
 * from the FeatureManager singleton on each call and is never cached here.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.NetworkRequirementDependent;
import com.sellenia.sitesurvey.heatmap.VisualizationProblemReporter;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.unitformat.NullUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationOptions;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;

public class EvaluationHeatmapType implements HeatmapType {

    /**
     * Both getType and getHeatmapType return this wrapped instance, not the wrapper.
     */
    private final HeatmapType heatmapType;

    private final String featureName;

    public EvaluationHeatmapType(String featureName, HeatmapType heatmapType) {
        this.featureName = featureName;
        this.heatmapType = heatmapType;
    }

    public boolean isDisabled() {
        return FeatureManager.getInstance().isDisabled(featureName); 
    }

    @Override
    public String getName() {
        return heatmapType.getName();
    }

    @Override
    public UnitFormat getUnitFormat() {
        if (isDisabled()) {
            // A new NullUnitFormat is created on every call while the feature is disabled.
            return new NullUnitFormat();
        }
        return heatmapType.getUnitFormat();
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean canCreate(VisualizationAbility visualizations,
            VisualizationProblemReporter problemReporter) {
        // problemReporter is not used. When the feature is enabled, the answer comes from
        // visualizations.canCreate() directly, and the wrapped type is not consulted.
        if (FeatureManager.getInstance().isDisabled(featureName)) {
            return false;
        }
        return visualizations.canCreate();
    }

    @Override
    public VisualizationMode getDefaultMode() {
        return heatmapType.getDefaultMode();
    }

    @Override
    public VisualizationMode getActiveMode() {
        return heatmapType.getActiveMode();
    }

    @Override
    public void setActiveMode(VisualizationMode mode) {
        heatmapType.setActiveMode(mode);
    }

    public HeatmapType getHeatmapType() {
        return heatmapType;
    }

    @Override
    public Levels getLevels() {
        return heatmapType.getLevels();
    }

    @Override
    public void setLevels(Levels levels) {
        // Levels are passed on whatever the feature state, so a disabled feature still keeps level
        // edits.
        heatmapType.setLevels(levels);

    }

    @Override
    public Levels getDefaultLevels() {
        return heatmapType.getDefaultLevels();
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        heatmapType.updateLevels(visualizationLevels);
    }

    @Override
    public void updateVisualizationOptions(VisualizationOptions visualizationOptions) {
        heatmapType.updateVisualizationOptions(visualizationOptions);
    }

    @Override
    public String getVisualizationTypeName() {
        return heatmapType.getVisualizationTypeName();
    }

    @Override
    public Heatmap createHeatmap(LevelAreaList levelAreaList) {
        // Creating a heatmap does not check the feature state; only canCreate, getUnitFormat and
        // getHTMLDescription do.
        return heatmapType.createHeatmap(levelAreaList);
    }

    @Override
    public String getHTMLDescription() {
        if (FeatureManager.getInstance().isDisabled(featureName)) {
            // The prefix is put in front of the wrapped type's own HTML description, which is kept
            // in full.
            return Messages.getString("EvaluationHeatmapType.TooTipEvaluationModePrefix") + heatmapType.getHTMLDescription(); //$NON-NLS-1$
        }
        return heatmapType.getHTMLDescription();
    }

    @Override
    public boolean isAnnotatedAs(Class<NetworkRequirementDependent> annotationClass) {
        return heatmapType.isAnnotatedAs(annotationClass);
    }

    @Override
    public boolean isLevelsModified() {
        return heatmapType.isLevelsModified();
    }

    @Override
    public HeatmapType getType() {
        return heatmapType;
    }

    @Override
    public void resetLevels() {
        heatmapType.resetLevels();
    }

    @Override
    public String getReportDescription() {
        return heatmapType.getReportDescription();
    }

    @Override
    public void synchErrorVectors(ErrorVectorPublisher errorVectorPublisher) {
        heatmapType.synchErrorVectors(errorVectorPublisher);
    }

}
