package com.sellenia.visualization;

/**
 * Progress that ignores every update, used while no progress listener is attached.
 */
public class NullVisualizationProgress implements VisualizationProgress {

    public void update(int percent) {
    }
}
