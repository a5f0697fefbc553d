/*
 * Contract for a door-building task: setup takes scale and tolerances, and createResult returns a
 * LineSet.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

public interface DoorFactoryInterface extends ComponentTask {
    void setup(EdgeLayerManager output, double scalePixelsPerMeter, double maxAngleDegrees, double openEdgeMatchingDistanceM);
    LineSet createResult() throws TaskCanceledException;
}
