package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

/**
 * Selects the wall edges of the detected room and obstacle cycles and groups the parallel ones
 * into wall pieces.
 */
public interface EdgeSelectionContext extends ComponentTask {

    void configure(PlanarGraph<LayeredEdge2D> graph, CycleIndex cycleIndex, EdgeLayerManager layers,
            double scalePixelsPerMeter, double outputWallThicknessM, double parallelLineMaxAngleDeltaDegrees,
            double minParallelOverlapCm);

    EdgeSelectionInput createInput();

    void selectEdges(EdgeSelectionInput input) throws TaskCanceledException;
}
