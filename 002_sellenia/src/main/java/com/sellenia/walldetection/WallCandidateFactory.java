/*
 * Contract for a task that builds a planar graph of layered edges. setup supplies the layer
 * manager, junction counter, image bounds, scale and detector config.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.config.CadWallDetectionConfig;
import com.sellenia.progress.TaskCanceledException;

public interface WallCandidateFactory extends ComponentTask {
    void setup(EdgeLayerManager output, SequenceCounter junctionSequenceCounter, int maxX, int maxY, double scalePixelsPerMeter, CadWallDetectionConfig detectorConfig);

    PlanarGraph<LayeredEdge2D> createResult() throws TaskCanceledException;
}
