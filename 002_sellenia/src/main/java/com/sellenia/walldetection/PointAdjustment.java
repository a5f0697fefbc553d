package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

import java.util.Map;

/**
 * The work state of the adjustment of one target point.
 */
public interface PointAdjustment<AdjustmentTarget> {

    /**
     * @return where the point was before the adjustment
     */
    Point2D getSourcePoint();

    /**
     * @return where the adjustment moves the point
     */
    Point2D getTargetPoint();

    void setIteration(int index);

    /**
     * @param restrictions how far each target may move from its area
     */
    void setAdjustments(Map<AdjustmentTarget, DistanceRestriction> restrictions);
}
