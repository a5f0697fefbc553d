/*
 * Declares a session bound to a short map ID, with reset and readiness checks. Two methods turn
 * x/y coordinates, an ID and two lookup tables into a MapPoint or FloorPoint. Further methods add
 * ProjectedFloorPoint values, list entries by long key, link two keys and clear them.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.util.collections.UniqueObjectLookupTable;

import java.util.List;
import java.util.Set;

public interface PositioningSession {

    public short getMapId();

    public void reset();

    public boolean isReady();

    public MapPoint locateMapPoint (
            UniqueObjectLookupTable focusAreaLookup,
            UniqueObjectLookupTable stateAreaLookup,
            long mapId,
            double x, double y);

    public FloorPoint locateFloorPoint (UniqueObjectLookupTable focusAreaLookup,
            UniqueObjectLookupTable stateAreaLookup,
            long localId,
            double x, double y);

    public Set getKeys();

    public boolean contains(long key);

    public void add(ProjectedFloorPoint point);

    public List getEntries(long key);

    public void link(long key1, long key2);

    public void clear();

    public void setMapId(short mapId);
}
