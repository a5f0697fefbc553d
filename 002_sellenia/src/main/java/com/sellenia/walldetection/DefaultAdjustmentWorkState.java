/*
 * Holds mutable per-worker state for one target adjustment. prepareWorkspace sets the floor, the
 * deployment areas and a location search. setAdjustments supplies per-target distance
 * restrictions, and setIteration stores the index that RestrictionAreaDebugWriter puts in file
 * names.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.List;
import java.util.Map;

/**
 * Stores state for the final calculation phase. Includes mutable value to be used for calculation.
 */
public class DefaultAdjustmentWorkState<AdjustmentTarget> implements PointAdjustment<AdjustmentTarget> {

    public LocationSearch locator;
    public List<MultiPolygon2D> deploymentAreas;
    public MapFloorID floorId;
    /**
     * clearPoints sets both points to null, and the getters return them exactly as stored.
     */
    private Point2D startPoint, currentPoint;
    int index;
    /**
     * Held by reference; a target with no key here is treated as unrestricted when effective areas
     * are computed.
     */
    Map<AdjustmentTarget,DistanceRestriction> restrictions;

    public void clearPoints() {
        startPoint = null;
        currentPoint = null;
    }

    @Override
    public Point2D getSourcePoint() {
        return startPoint;
    }

    @Override
    public Point2D getTargetPoint() {
        return currentPoint;
    }

    @Override
    public void setIteration(int index) {
        this.index = index;
    }

    @Override
    public void setAdjustments(Map<AdjustmentTarget, DistanceRestriction> restrictions) {
        this.restrictions = restrictions;
    }
}
