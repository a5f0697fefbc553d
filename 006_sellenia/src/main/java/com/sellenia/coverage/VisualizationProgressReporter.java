/*
 * Forwards integer percent progress to the current VisualizationProgress and to the manager's
 * progress tracker, dropping updates that do not raise the percent. The progress object starts as
 * the shared default on BaseVisualization and is replaced through the listener callback.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.VisualizationProgress;
import com.sellenia.visualization.VisualizationProgressListener;

public class VisualizationProgressReporter implements VisualizationProgressListener {
    protected VisualizationProgress progress;
    protected int lastPercent;
    protected boolean initialized;
    final BaseVisualization visualizationManager;

    public VisualizationProgressReporter(BaseVisualization visualizationManager) {
        this.visualizationManager = visualizationManager;
        progress = BaseVisualization.visualizationProgress;
        lastPercent = -1;
        initialized = false;
    }

    @Override
    public void visualizationProgressListenerUpdated(
            VisualizationProgress newProgress) {
        this.progress = newProgress;
    }

    public synchronized void resetPercent() {
        this.lastPercent = -1;
    }

    public void reportProgress(int total, int progress_pos) {
        // Example: 37 of 200 gives 18.5, truncated to 18.
        int percent = (int) (100.0 * progress_pos / total);
        // A lastPercent of -1, after construction or resetPercent, lets the next report through
        // even at 0; after that only a strictly higher percent is forwarded.
        if (lastPercent >= 0 && percent <= lastPercent) {
            // do nothing
        } else {
            if (progress != null) {
                progress.update(percent);
                visualizationManager.progressTracker.taskProgress(visualizationManager.progressLock, percent);
            }
            // Still holding the shared default means the listener callback has never supplied a
            // progress object.
            if (progress == BaseVisualization.visualizationProgress && visualizationManager.logger.isDebugEnabled()) {
                visualizationManager.logger
                        .warn("VisualizationProgress has not been initialized in VisualizationManager.setVisualizationProgress");
            }
            lastPercent = percent;
        }
    }
}
