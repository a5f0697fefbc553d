/*
 * Per-layer state held by EdgeLayerManager; of its fields, only the exclusion flag is read,
 * through isIncluded.
 */
package com.sellenia.walldetection;

public class LayerStatus {
    private LineCount origin = LineCount.UNKNOWN;

    private EdgeTypeCount role = EdgeTypeCount.UNKNOWN;

    private double weight = 0;

    private double minDistance = Double.NaN;

    private boolean excluded = false;

    public boolean isIncluded() {
        return !excluded;
    }

}
