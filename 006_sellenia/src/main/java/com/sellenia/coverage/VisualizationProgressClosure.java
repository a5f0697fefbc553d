/*
 * Pushes the manager's current progress to one VisualizationProgressListener per execute call.
 * Null inputs are skipped, and any other input that is not such a listener fails on the cast.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.VisualizationProgressListener;
import com.sellenia.visualization.administration.DefaultVisualizationManager;

import org.apache.commons.collections.Closure;

public class VisualizationProgressClosure implements Closure {

    final DefaultVisualizationManager manager;

    public VisualizationProgressClosure(DefaultVisualizationManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void execute(Object input) {
        if (input == null) {
            return;
        }
        ((VisualizationProgressListener) input).visualizationProgressListenerUpdated(DefaultVisualizationManager.getVisualizationProgress(manager));
    }

}
