/*
 * Drives progress reporting and heatmap lookup for one reporting run. initReporting creates a new
 * task identity, announces the task to the progress listener and prepares the heatmap system.
 * Elements then call advanceProgress and the heatmap methods. finishReporting runs the done
 * action, ends reporting in the heatmap system and completes the task. initReporting must come
 * first, because the task id it creates keys every later progress call.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.concurrency.ProgressListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.survey.model.map.Map;

public class ReportElementRenderer implements ReportRenderer {

    /**
     * Minimum passed with every advanceProgress update, while INITIAL_PROGRESS_VALUE is the
     * minimum of the first update in initReporting.
     */
    private static final int MINIMUM_PROGRESS_VALUE = -20;
    private static final int INITIAL_PROGRESS_VALUE = -10;

    private final ProgressListener progressListener;
    private Object reportingTaskId;
    private final HeatmapSystem heatmapSystem;
    private ObjectSelection<Map> activeReportingMapSelection;
    private final Runnable reportingDoneAction;

    public ReportElementRenderer(HeatmapSystem heatmapSystem, ProgressListener progressListener, ObjectSelection<Map> activeReportingMapSelection, Runnable reportingDoneAction) {
        this.heatmapSystem = heatmapSystem;
        this.progressListener = progressListener;
        this.activeReportingMapSelection = activeReportingMapSelection;
        this.reportingDoneAction = reportingDoneAction;
    }

    public void initReporting(int maxProgressValue) {
        // A fresh object on each run, so every run is reported under its own task identity.
        reportingTaskId = new Object();
        progressListener.taskStarted( //
                reportingTaskId, //
                Messages.getString("ReportService.ReportingTaskTitle"), //
                Messages.getString("ReportService.CreatingReportTaskPhase"));
        progressListener.taskUpdated( //
                reportingTaskId, //
                INITIAL_PROGRESS_VALUE, //
                maxProgressValue, //
                0, //
                Messages.getString("ReportService.PreparingTaskPhase"));
        heatmapSystem.prepareForReporting();
    }

    public void finishReporting() {
        // The done action runs before the heatmap system and the progress task are finished.
        reportingDoneAction.run();
        heatmapSystem.finishReporting();
        progressListener.taskCompleted(reportingTaskId);
    }

    public Heatmap getHeatmapForMap(String heatmapTypeName, Map map) {
        // Selecting the map changes the shared active reporting selection as a side effect, before
        // the heatmap type is looked up by name and its heatmap fetched.
        activeReportingMapSelection.select(map);
        return heatmapSystem.getHeatmap(heatmapSystem.findHeatmapTypeByName(heatmapTypeName), map);
    }

    public void advanceProgress(int max, int current) {
        progressListener.taskUpdated( //
                reportingTaskId, //
                MINIMUM_PROGRESS_VALUE, //
                max, //
                current, //
                html(Messages.getString("ReportElementRenderer.MicrosoftWordTip")));
    }

    /**
     * Wraps the message in HTML with a fixed 200-pixel body width, so a progress display that
     * renders HTML wraps long text.
     */
    private String html(String input) {
        return String.format("<html><body style='width: 200px;'>%s</body></html>", input);
    }

    public String getHeatmapDescription(String heatmapTypeName) {
        return heatmapSystem.findHeatmapTypeByName(heatmapTypeName).getReportDescription();
    }

}
