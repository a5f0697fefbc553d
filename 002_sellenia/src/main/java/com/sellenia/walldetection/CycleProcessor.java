/*
 * Contract for cleaning cycle lists after setup with a minimum length in meters, pixel scale and
 * edge layers.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

import java.util.List;

public interface CycleProcessor {

    void setup(double minCycleLenghtMeters, double scalePixelsPerMeter, EdgeLayerManager edges);

    List<GraphCycle> cleanCycles(List<GraphCycle> cycles) throws TaskCanceledException;
}
