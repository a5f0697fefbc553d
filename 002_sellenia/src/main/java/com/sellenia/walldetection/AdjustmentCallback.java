/*
 * Receives an iteration count and a per-target map of distance restrictions.
 */
package com.sellenia.walldetection;

import java.util.Map;

public interface AdjustmentCallback<AdjustmentTarget> {
    public abstract void setIterations(int iterations);

    public abstract void setRestrictions(Map<AdjustmentTarget, DistanceRestriction> restrictions);
}
