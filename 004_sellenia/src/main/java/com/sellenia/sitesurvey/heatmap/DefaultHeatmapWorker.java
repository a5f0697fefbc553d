/*
 * Runs heatmap area calculation as a progress-reporting background task. startVisualizationTask
 * wraps createAndPublishHeatmap in a WorkerTask and hands it to the worker. The task refreshes the
 * updater and looks up the visualization that initVisualization registered under the type name. It
 * then fetches areas for the chosen mode and publishes them through the result handler. The
 * visualizations map is written by initVisualization and read inside the task, so a type name must
 * be initialized before a task for it starts.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.concurrency.ProgressReportingWorker;
import com.sellenia.concurrency.WorkerTask;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationModeEnum;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationUpdater;
import com.sellenia.ui.util.ErrorReporter;
import com.sellenia.visualization.MapArea;
import com.sellenia.visualization.NextGenerationVisualization;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.log4j.Logger;

public class DefaultHeatmapWorker implements HeatmapWorker {

    private final ProgressReportingWorker worker;
    private final VisualizationUpdater visualizationUpdater;

    /**
     * Keyed by visualization type name. A name that was never initialized yields null here.
     */
    private final Map<String, NextGenerationVisualization> visualizations = new HashMap<String, NextGenerationVisualization>();

    public DefaultHeatmapWorker(ProgressReportingWorker worker,
            VisualizationUpdater visualizationUpdater) {
        this.worker = worker;
        this.visualizationUpdater = visualizationUpdater;
    }

    private void createAndPublishHeatmap(
            final com.sellenia.survey.model.map.Map map,
            final String typeName,
            VisualizationModeEnum modeEnum,
            double smoothEdge,
            VisualizationResultHandler resultHandler) {

        // The inner try turns an interruption into an empty heatmap. The outer catches log and
        // report runtime exceptions and errors, including the OutOfMemoryError rethrown by
        // createAreas, and then rethrow them so the worker still sees the failure.
        try {
            try {
                List<MapArea>[] areas = createAreas(map, typeName, smoothEdge, modeEnum);
                // The map's id, converted to long, tags the published level areas.
                resultHandler.publish(LevelAreaList.create(areas, map.getId().toLong()));
            }
            catch (InterruptedException ex) {
                VisualizationLogger.getLogger().warn(
                        "Area calculation interrupted, returning empty heatmap");
                resultHandler.publishEmpty();
            }
        }
        catch (RuntimeException exception) {
            VisualizationLogger.getLogger().warn(
                    "Exception while creating or publishing heatmap", exception);
            ErrorReporter.INSTANCE.report(exception);
            throw exception;
        }
        catch (Error error) {
            VisualizationLogger.getLogger().warn(
                    "Error while creating or publishing heatmap", error);
            ErrorReporter.INSTANCE.report(error);
            throw error;
        }
    }

    private List<MapArea>[] createAreas(com.sellenia.survey.model.map.Map map, String visualizationTypeName, double smoothEdge,
            VisualizationModeEnum modeEnum) throws InterruptedException {

        try {
            visualizationUpdater.update();
        }
        catch (OutOfMemoryError e) {
            VisualizationLogger.getLogger().info(
                    "Caught OOM while initializing mode, trying to free memory with empty ModelService.", e);
            // Sets the thread's interrupt flag before clearing the updater. The flag stays set
            // when the error propagates to createAndPublishHeatmap and the worker.
            Thread.currentThread().interrupt();
            visualizationUpdater.clear();
            // Throw the exception to inform caller.
            throw e; // NOPMD
        }

        NextGenerationVisualization visualization = visualizationForTypeName(visualizationTypeName);

        long mapId = map.getId().toLong();
        switch (modeEnum) {
        case DETAILED:
            // DETAILED, SMOOTH and ZONE all dereference the looked-up visualization, so an
            // uninitialized type name throws a NullPointerException here, which the outer handler
            // then reports.
            return visualization.getAreas(mapId);
        case SMOOTH:
            return visualization.getSmoothedAreas(mapId, smoothEdge);
        case ZONE:
            return visualization.getZoneAreas(mapId);
        default:
            // Any other mode publishes a zero-length area array instead of throwing.
            return emptyAreas();
        }
    }

    private NextGenerationVisualization visualizationForTypeName(String visualizationTypeName) {
        return visualizations.get(visualizationTypeName);
    }

    private List<MapArea>[] emptyAreas() {
        // A raw List array is created because Java cannot create a generic array of List<MapArea>.
        return new List[0];
    }

    public void startVisualizationTask(final VisualizationResultHandler handler,
            final com.sellenia.survey.model.map.Map map, final double smoothEdge,
            final VisualizationModeEnum modeEnum, final String visualizationTypeName) {

        WorkerTask runnableTask = new WorkerTask() {
            public void perform(Executor executor) {
                Logger logger = VisualizationLogger.getLogger();
                if (logger.isDebugEnabled()) {
                    logger.debug("Working on: " + visualizationTypeName);
                }
                createAndPublishHeatmap(map, visualizationTypeName, modeEnum,
                        smoothEdge, handler);
            }
        };

        Logger logger = VisualizationLogger.getLogger();
        if (logger.isDebugEnabled()) {
            logger.debug("Starting visualization task: "
                    + visualizationTypeName + ", " + modeEnum);
        }

        // The worker receives the task together with the progress dialog title and the progress
        // bar text.
        worker.run(runnableTask,
                DefaultHeatmapSystem.VISUALIZING_PROGRESS_DIALOG_TITLE,
                Messages.getString("DefaultHeatmapWorker.ProgressBarText"));
    }

    public void awaitUntilDone() {
        worker.awaitUntilDone();
    }

    public void initVisualization(String visualizationTypeName) {
        // Creates the visualization through the updater and replaces any earlier one stored under
        // the same name.
        visualizations.put(visualizationTypeName, visualizationUpdater.createVisualization(visualizationTypeName));
    }
}
