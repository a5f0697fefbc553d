/*
 * Combines the options, level ranges, visualization creation and accuracy analysis with the update
 * cycle of one visualization engine. update() may throw InterruptedException. Callers can also set
 * the interest region, a progress callback and a command that the implementation shown runs after
 * each update, and clear() resets the engine.
 */
package com.sellenia.sitesurvey.heatmap.updater;

import com.sellenia.sitesurvey.heatmap.modelservice.ModelServiceFactory;
import com.sellenia.visualization.InterestRegion;
import com.sellenia.visualization.VisualizationProgress;
import com.sellenia.visualization.administration.VisualizationManager;

public interface VisualizationUpdater extends VisualizationOptions, AccuracyStatisticsService, VisualizationLevels, VisualizationFactory {
    void update() throws InterruptedException;
    void setInterestRegion(InterestRegion interestRegion);
    void initializeVisualizationProgessCallback(VisualizationProgress progressListener);
    VisualizationManager getVisualizationManager();
    ModelServiceFactory getModelServiceFactory();
    void setPostModelServiceCreationCommand(Runnable postModelServiceCreationCommand);
    void clear();
}
