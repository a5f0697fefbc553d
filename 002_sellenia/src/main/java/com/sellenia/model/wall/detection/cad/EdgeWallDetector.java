package com.sellenia.model.wall.detection.cad;

import com.sellenia.model.wall.detection.cad.config.CadWallDetectionConfig;
import com.sellenia.model.wall.detection.cad.layer.MapEdgeLayers;

/**
 * Detects walls and rooms in the line layers of a drawing (role "EdgeWallDetector").
 * Use: {@link #createMapEdgeLayers()}, add the layers, {@link #createWorkspace()},
 * {@link #processEdges}, read the workspace.
 */
public interface EdgeWallDetector {

    MapEdgeLayers createMapEdgeLayers();

    EdgeWallDetectorWorkspace createWorkspace();

    void configure(CadWallDetectionConfig config);

    /**
     * @param inputDataWithEdges       layers from {@link #createMapEdgeLayers()}
     * @param wallDetectionImageWidth  width of the drawing in pixels
     * @param wallDetectionImageHeight height of the drawing in pixels
     * @param imageScalePixelsPerMeter scale of the drawing
     * @param output                   workspace from {@link #createWorkspace()}, receives the result
     */
    void processEdges(MapEdgeLayers inputDataWithEdges, int wallDetectionImageWidth, int wallDetectionImageHeight,
            double imageScalePixelsPerMeter, EdgeWallDetectorWorkspace output);

    void cleanup();
}
