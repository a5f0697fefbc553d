package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

/**
 * Model generic edge filter interface.
 */
public interface EdgeFilter2 extends ComponentTask {

    /**
     * Configure filter parameters. Must be called before any further processing.
     *
     * @param edgeLayers
     */
    void configure(EdgeLayerManager edgeLayers, double pixelPerMeter, double wallLengthM, int hugeLayerLimit);

    /**
     * Runs the filtering process.
     * @throws TaskCanceledException if process was canceled.
     */
    void resetProgress() throws TaskCanceledException;
}
