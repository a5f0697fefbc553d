/*
 * Extends AdjustmentWorkspace with a floor-selection check, a weight and a cost function that
 * takes a target and a candidate map point and returns a Boolean.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.function.BiFunction;

public interface TargetAdjustmentWorkspace<AdjustmentTarget> extends AdjustmentWorkspace<AdjustmentTarget> {
    boolean isFloorSelected(MapFloorID mapFloorId);
    double getWeight();
    void setCostFunction(BiFunction<AdjustmentTarget,MapPoint,Boolean> costFunction);
}
