package com.sellenia.visualization;

/**
 * To be notified upon the arrival of new visualization content.
 * @see VisualizationProgressListener
 */
public interface VisualizationContentChangedListener {
    
    /**
     * New visualization content has arrived
     * @param visualization the NextGenerationVisualization parent object of the visualization just calculated
     */
    void visualizationContentChanged(NextGenerationVisualization visualization);
}
