package com.sellenia.visualization;

/**
 * To be notified about the progress of long lasting visualization calculation.
 * @see VisualizationContentChangedListener
 */
public interface VisualizationProgressListener {

    /**
     * The visualization progress has been updated
     * @param progress the current progress
     */
    void visualizationProgressListenerUpdated(VisualizationProgress progress);

}
