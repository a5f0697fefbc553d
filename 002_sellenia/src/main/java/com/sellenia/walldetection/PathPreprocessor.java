package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.config.PathPreprocessorConfig;
import com.sellenia.progress.TaskCanceledException;

import java.util.List;
import java.util.Map;

/**
 * Turns the CAD paths of the layers into wall edges, keeping door symbols aside as junctions.
 */
public interface PathPreprocessor extends ComponentTask {

    void setup(EdgeLayerManager layerManager, double pixelsPerMeter, PathPreprocessorConfig config,
            EdgeJunctionFinder junctionFinder);

    void resetProgress() throws TaskCanceledException;

    /**
     * @return the door candidates found, by layer
     */
    Map<DetectedWall, List<EdgeJunction>> getResults();
}
