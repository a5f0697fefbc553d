/*
 * Contract for the final wall stage: configure stores the naming counter, scale and tolerances,
 * and process then applies them to a detection workspace.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.progress.TaskCanceledException;

public interface WallFinisher extends ComponentTask {

    void configure(SequenceCounter nameCounter,
                   double scalePixelsPerMeter,
                   double shortestAllowedDeadEndWallFragmentM,
                   double mergeAngleToleranceDegrees);

    void process(EdgeWallDetectorWorkspace drawToImage)
            throws TaskCanceledException;
}
