/*
 * Contract for a cancelable task that detects cycles in a planar layered-edge graph of given width
 * and height, returned later by getCycles.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

import java.util.List;

public interface CycleDetector extends ComponentTask {

    void detect(PlanarGraph<LayeredEdge2D> inputGraph, double width, double height, EdgeLayerManager edges) throws TaskCanceledException;

    List<GraphCycle> getCycles() throws TaskCanceledException;
}
