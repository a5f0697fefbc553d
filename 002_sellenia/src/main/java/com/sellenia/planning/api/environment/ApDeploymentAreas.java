package com.sellenia.planning.api.environment;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Rectangle2D;

import java.util.List;

/**
 * The areas, by floor (map id), where access points may be placed.
 */
public interface ApDeploymentAreas {

    /**
     * @return the areas of a floor; empty when the floor has none
     */
    List<MultiPolygon2D> getAreasForFloor(long floorId);

    int getNumberOfAreas(long floorId);

    /**
     * @return the n-th area of a floor
     */
    MultiPolygon2D getArea(long floorId, int index);

    /**
     * @return the bounding box of the areas of a floor, null when it has none
     */
    Rectangle2D getAreaBoundingBox(long floorId);

    /**
     * @return the total area of a floor in square metres, NaN when it has none
     */
    double getAreaM2(long floorId);

    double getTotalAreaM2();

    boolean isInsideArea(long floorId, double x, double y);

    boolean isEmpty();
}
