package com.sellenia.planning.api.placement;

import com.sellenia.modelservice.MapPoint;

import java.util.Map;

/**
 * Receives the positions of an adjustment while it runs.
 */
public interface AdjustmentResultListener<AdjustmentTarget> {

    /**
     * @param index     running number of the intermediate result
     * @param positions the current position of each target
     */
    void intermediateResult(int index, Map<AdjustmentTarget, MapPoint> positions);
}
