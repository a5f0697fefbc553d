/*
 * Debug hook for the planning-area estimator whose callbacks are all empty. create ignores the
 * pool and always returns an empty Optional, so the estimator's ifPresent calls never reach these
 * callbacks.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.math.IntegerHistogram;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.util.text.PrintStreamPool;

import java.util.Optional;

public class PlanningDebugListener {
    public static Optional<PlanningDebugListener> create(PrintStreamPool printStreamPool) {
        // Return nothing for now
        return Optional.empty();
    }

    public void onFloorLoader(FloorLoader floorLoader) {
    }

    public void onHistograms(IntegerHistogram mhg, IntegerHistogram yMinMhg, String mapId) {
    }

    public void onCuts(String mapId, Edge2D cutEdge, boolean vertical, Edge2D[] cuts) {
    }

    public void onCutLength(String mapId, Edge2D cutEdge, boolean vertical, double minLen) {
    }

}
