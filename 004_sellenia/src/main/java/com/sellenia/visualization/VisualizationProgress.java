package com.sellenia.visualization;

/**
 * Instances of whis interface can be used to query and update different stages of a long lasting
 * visualization calculation.
 * 
 */
public interface VisualizationProgress {
    /**
     * Update the current progress stage, which is expected to be within the range 0 .. 100
     */
    void update(int percent);

}
