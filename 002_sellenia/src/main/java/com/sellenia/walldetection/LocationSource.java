package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Positional2D;

import java.util.List;
import java.util.function.Consumer;

/**
 * Finds the sample locations of an RF model by area and position.
 */
public interface LocationSource {

    /**
     * @param requestId identifies the caller, for caching
     * @return the locations inside the area, on the floors the area may lie on
     */
    List<LocationPoint> getLocationPoints(long requestId, MultiPolygon2D area);

    /**
     * @return the location of the floor nearest to the point; null when the floor has none
     */
    LocationPoint findPoint(long floorId, Point2D point);

    /**
     * Visits the locations of a floor inside the area.
     */
    void forEachLocation(long floorId, Positional2D area, Consumer<LocationPoint> visitor);

    CoverageSettings getModel();
}
