/*
 * Extends the component task contract for wall detection. setup takes the edge layer manager, a
 * pixels-per-meter scale, a maximum angle in degrees and an open-edge matching distance in meters.
 * detectWalls takes a map from detected walls to their edge junctions and may stop on
 * cancellation.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

import java.util.List;
import java.util.Map;

public interface WallDetectionTask extends ComponentTask {

    public void setup(EdgeLayerManager output, double scalePixelsPerMeter, double maxAngleDegrees, double openEdgeMatchingDistanceM);

    void detectWalls(Map<DetectedWall, List<EdgeJunction>> detectedJunction) throws TaskCanceledException;
}
