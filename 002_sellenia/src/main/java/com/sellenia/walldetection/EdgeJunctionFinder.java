package com.sellenia.walldetection;

import com.sellenia.geometry2d.EdgePath2D;
import com.sellenia.model.wall.detection.cad.config.EdgeDoorMatcherConfig;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.util.text.PrintStreamPool;

/**
 * Interface to find a junction for a given edge path.
 */
public interface EdgeJunctionFinder {

    /**
     * Initialize juntion finder components
     *
     * @param metrics
     * @param scalePixelPerMeter scale for pixels per meter.
     * @param config to configure junction finder.
     */
    void initialize(ComponentMetrics metrics, double scalePixelPerMeter,
        EdgeDoorMatcherConfig config);

    /**
     * Set debug output.
     *
     * @param printStreamPool
     */
    void setDebugOutput(PrintStreamPool printStreamPool);

    /**
     * Add edges from a layer into collection of edges that can be examined when
     * searching for structural junctions.
     *
     * @param layer to include
     */
    void addLayer(DetectedWall layer);

    /**
     * Find junction point of the given edge on some edge belonging to one of
     * the previously given layers
     *
     * @param edgePath to search junction for.
     * @return found edge junction point.
     */
    EdgeJunction findJunction(EdgePath2D edgePath);

    /**
     * Reset the junction finder.
     */
    void reset();

}
