/*
 * Forwards integer visualization progress to the current concurrency task on a 0 to 100 scale
 * under a localized title, passing the value through without clamping or filtering.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.concurrency.Task;
import com.sellenia.visualization.VisualizationProgress;

public class VisualizationProgressListener implements VisualizationProgress {

    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;
    private final String title = Messages.getString("VisualizationProgressListener.Title"); //$NON-NLS-1$

    @Override
    public void update( int progress ) {
        Task.currentTask().taskUpdated( MIN_VALUE, MAX_VALUE, progress, title );
    }
}
