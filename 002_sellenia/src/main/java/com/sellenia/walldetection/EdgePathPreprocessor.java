package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

import java.util.List;
import java.util.Map;

/**
 * Turns the polylines of the layers into wall edges, keeping door symbols aside as junctions.
 */
public interface EdgePathPreprocessor extends ComponentTask {

    void setup(EdgeLayerManager layerManager, double pixelsPerMeter, double maxEdgeAngleDeltaDegrees,
            EdgeJunctionFinder junctionFinder);

    void resetProgress() throws TaskCanceledException;

    /**
     * @return the door candidates found, by layer
     */
    Map<DetectedWall, List<EdgeJunction>> getResults();
}
