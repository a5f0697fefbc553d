package com.sellenia.planning.api.environment;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Rectangle2D;

import java.util.List;

/**
 * The areas, by floor (map id), where the clients are.
 */
public interface ClientAreas {

    List<MultiPolygon2D> getAreasForFloor(long floorId);

    /**
     * @return null when the floor has no client area
     */
    Rectangle2D getAreaBoundingBox(long floorId);

    /**
     * @return NaN when the floor has no client area
     */
    double getAreaM2(long floorId);
}
