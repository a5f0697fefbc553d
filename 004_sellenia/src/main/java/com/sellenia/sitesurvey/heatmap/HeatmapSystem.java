/*
 * Declares the heatmap subsystem's operations. These cover access to its type selection,
 * publisher, updater, option, state and contour models, and refresh control, including automatic
 * refresh and refresh ability. They also cover choosing a visualization by type name and legend
 * id, paired reporting preparation and finishing calls, per-type and per-map heatmap lookup, and
 * listeners for mode limits and levels.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.limits.Limits;
import com.sellenia.sitesurvey.heatmap.mode.SignalHistorySelection;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationModes;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.typeselection.HeatmapTypeSelection;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationUpdater;
import com.sellenia.sitesurvey.project.writer.ProjectComponentEntryHandler;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;
import com.sellenia.survey.application.analysis.AnalysisModeSelection;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.survey.model.map.Map;

public interface HeatmapSystem {

    HeatmapTypeSelection getTypeSelection();

    HeatmapPublisher getHeatmapPublisher();

    VisualizationUpdater getVisualizationUpdater();

    /**
     * The listener is registered for changes to refresh ability, which isRefreshEnabled reports.
     */
    void addRefreshAbilityUpdateListener(UpdateListener updateListener);

    void setAutomaticRefreshEnabled(boolean automaticRefreshEnabled);

    void refreshUnconditionally();

    void refresh();

    boolean isRefreshEnabled();

    ErrorVectorPublisher getErrorVectorPublisher();

    SignalHistorySelection getSignalHistorySelection();

    VisualizationProblemReporter getVisualizationProblemReporter();

    /**
     * Same selection as the two-argument overload, with an explicit transparency value added.
     */
    void selectVisualization(String visualizationTypeName, String legendId, double transparency);

    void selectVisualization(String visualizationTypeName, String legendId);

    void prepareForReporting();

    void finishReporting();

    /**
     * Looks up a heatmap for an explicit type and map, rather than the one currently published.
     */
    Heatmap getHeatmap(HeatmapType currentType, Map map);

    void setCurrentModeLimits(Limits limits, ColorRange colorRange);

    void addCurrentModeLimitsUpdateListener(UpdateListener updateListener);

    void ensurePositioningSystemIsReadyForAnalysis();

    ContourVisibilityModel getContourVisibilityModel();

    VisualizationOptionsModel getVisualizationOptionsModel();

    WlanAdapterService getWlanAdapterService();

    VisualizationState getVisualizationState();

    /**
     * Supplies the project entry handler used to read and write legend level settings.
     */
    ProjectComponentEntryHandler getLegendSettingsComponentHandler();

    void addLevelUpdateListener(UpdateListener updateListener);

    AnalysisModeSelection getAnalysisModeSelection();

    VisualizationModes getVisualizationModes();

    /**
     * Finds a heatmap type from its identifier string.
     */
    HeatmapType findHeatmapTypeByName(String heatmapId);
}
