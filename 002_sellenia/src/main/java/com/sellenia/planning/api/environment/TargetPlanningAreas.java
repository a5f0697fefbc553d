package com.sellenia.planning.api.environment;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.positioning.model.location.FloorPoint;

import java.util.List;

/**
 * The areas, by floor (map id), that the plan must cover.
 */
public interface TargetPlanningAreas {

    List<MultiPolygon2D> getAreasForFloor(long floorId);

    /**
     * @return null when the floor has no planning area
     */
    Rectangle2D getAreaBoundingBox(long floorId);

    /**
     * @return NaN when the floor has no planning area
     */
    double getAreaM2(long floorId);

    /**
     * @return true when the point lies in a planning area of its floor
     */
    boolean isInsideArea(FloorPoint point);
}
