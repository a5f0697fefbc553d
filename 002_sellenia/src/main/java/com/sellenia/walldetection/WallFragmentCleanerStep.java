/*
 * Contract for the cleaning step: configure takes the dead-end length, merge tolerance and scale,
 * and must come before process.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.progress.TaskCanceledException;

public interface WallFragmentCleanerStep {

    void configure(double shortestAllowedDeadEndWallFragmentM,
                   double mergeToleranceM,
                   double scalePixelsPerMeter);

    void process(EdgeWallDetectorWorkspace drawToImage)
            throws TaskCanceledException;

}
