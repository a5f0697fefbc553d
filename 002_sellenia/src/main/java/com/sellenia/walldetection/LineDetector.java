/*
 * Contract for a line detection task configured with edge layers, width, angle range and steps,
 * distance step, a fraction and scale.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

public interface LineDetector extends ComponentTask {
    void resetProgress() throws TaskCanceledException;

    void configure(EdgeLayerManager edges, double width, int thetaRange, double angleStep, double rStepCm, double fraction, double pixelsPerMeter);
}
