/*
 * Coordinate system manager that loads from a list of maps, lookup tables of maps, points and
 * bindings, and a map-to-points table, and can be switched on or off.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.util.collections.UniqueObjectLookupTable;

import java.util.HashMap;
import java.util.LinkedList;

public interface ProjectionManager extends CoordinateSystemManager {
    public void load(LinkedList maps,
                     UniqueObjectLookupTable allMaps,
                     UniqueObjectLookupTable allPoints,
                     UniqueObjectLookupTable allBindings,
                     HashMap mapToPoints);

    public void setEnabled(boolean isEnabled);
}
