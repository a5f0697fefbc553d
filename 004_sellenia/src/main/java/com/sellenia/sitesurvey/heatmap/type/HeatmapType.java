/*
 * Contract for each kind of heatmap and for wrappers such as EvaluationHeatmapType, which pass
 * calls on to another instance. An implementation keeps current levels next to its defaults and an
 * active mode next to its default mode. It pushes its levels and options into shared visualization
 * state and turns a LevelAreaList into a Heatmap.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.NetworkRequirementDependent;
import com.sellenia.sitesurvey.heatmap.VisualizationProblemReporter;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationOptions;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;

public interface HeatmapType {

    String getName();
    
    String getHTMLDescription();

    UnitFormat getUnitFormat();

    boolean canCreate(VisualizationAbility visualizations,
            VisualizationProblemReporter problemReporter);

    VisualizationMode getDefaultMode();

    void setActiveMode(VisualizationMode mode);

    VisualizationMode getActiveMode();

    Levels getDefaultLevels();

    Levels getLevels();

    /**
     * Implementations may refuse levels; for example, DataRateHeatmapType ignores levels with a
     * different level count.
     */
    void setLevels(Levels levels);

    boolean isLevelsModified();

    void resetLevels();

    void updateLevels(VisualizationLevels visualizationLevels);

    void updateVisualizationOptions(VisualizationOptions visualizationOptions);

    void synchErrorVectors(ErrorVectorPublisher errorVectorPublisher);

    String getVisualizationTypeName();
    
    /**
     * DataRateHeatmapType uses this to drop trailing empty levels and rebuild the limits of the
     * rest.
     */
    Heatmap createHeatmap(LevelAreaList levelAreaList);

    boolean isAnnotatedAs(Class<NetworkRequirementDependent> annotation);
    
    /**
     * EvaluationHeatmapType returns the type it wraps here.
     */
    HeatmapType getType();
    
    String getReportDescription();
}
