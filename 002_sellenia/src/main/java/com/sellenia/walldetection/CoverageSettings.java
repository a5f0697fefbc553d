package com.sellenia.walldetection;

import java.util.Set;
import java.util.function.Consumer;

/**
 * The RF model of the environment analysis: the sample locations of each floor.
 */
public interface CoverageSettings {

    /**
     * @return the floors (map ids) with sample locations
     */
    Set<Long> getFloorIds();

    /**
     * Visits the sample locations of a floor (map id).
     */
    void forEachPoint(long floorId, Consumer<LocationPoint> visitor);

    /**
     * @return the location with the id; null when there is none
     */
    LocationPoint getLocationPoint(long locationId);

    /**
     * @return true when locations next to walls are already left out
     */
    boolean hasWallAvoidance();
}
