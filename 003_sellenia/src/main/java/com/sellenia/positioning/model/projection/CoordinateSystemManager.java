package com.sellenia.positioning.model.projection;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.routing.CoordinateSystemWorkspace;

import java.util.Iterator;

public interface CoordinateSystemManager {
    String NAME = "CoordinateSystemManager";

    FloorPoint getFloorPoint(MapPoint map, double altitude);
    /**
     * In-place variant of getFloorPoint(MapPoint, double): the result is written into inPlaceFloor
     * rather than returned.
     */
    boolean toFloorPoint(MapPoint map, double altitude, MapPoint inPlaceFloor);
    FloorPoint getFloorPoint(long floor, double x, double y, double z);
    MapPoint getMapPoint(long map, FloorPoint floorPoint);
    MapPoint getMapPoint(FloorPoint floorPoint);
    MapPoint getMapPoint(double x, double y, double z, long contextID);
    MapPoint getPreferredMapPoint(FloorPoint floorPoint, long contextID);
    /**
     * Projects an x, y point given on sourceMap onto targetMap at the given altitude.
     */
    MapPoint getMapPoint(long sourceMap, long targetMap, double altitude, double x, double y);
    /**
     * floorAbove and floorBelow take and return map ids.
     */
    long floorAbove(long map);
    long floorBelow(long map);
    double getDistance(FloorPoint floor1, FloorPoint floor2);
    Iterator getFloorEdges(FloorPoint p1, FloorPoint p2, CoordinateSystemWorkspace workspace);
    double getFloorAttenuation(long floor);
    double getFloorThickness(long floor);
    CoordinateSystemManager getOriginalMgr();
    double getFloorPointAltitude(FloorPoint point);
    double getFloorAltitude(long mapID);
    CoordinateSystemWorkspace createWorkspace();
    /**
     * @return the floor with the given floor id, or null when the floor is unknown.
     */
    Floor getFloorById(long floorId);
    /**
     * @return the id of the first map placed on the floor.
     * @throws IllegalStateException when no map lies on the floor.
     */
    long getFirstMapId(long floorId);
}
