/*
 * Coordinate system manager that performs no conversions. Every query returns 0 or null, except
 * toFloorPoint, which copies the 2D point into the output point. Callers get no floors, distances,
 * points or workspaces, so any code relying on real results must handle the zeros and nulls.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.Iterator;

public class NullCoordinateSystemManager implements CoordinateSystemManager {

    /**
     * Returns 0 whatever floor id is given, and floorBelow does the same.
     */
    @Override
    public long floorAbove(long floorId) {
        return 0;
    }

    @Override
    public long floorBelow(long floorId) {
        return 0;
    }

    @Override
    public double getDistance(FloorPoint p1, FloorPoint p2) {
        return 0;
    }

    @Override
    public double getFloorAttenuation(long floorId) {
        return 0;
    }

    /**
     * Returns null rather than an empty iterator, so callers must check the result before
     * iterating.
     */
    @Override
    public Iterator getFloorEdges(FloorPoint p1, FloorPoint p2, CoordinateSystemWorkspace workspace) {
        return null;
    }

    @Override
    public FloorPoint getFloorPoint(MapPoint p1, double altitudeMeters) {
        return null;
    }

    /**
     * The altitude is ignored and p3D receives a plain copy of p2D, so p3D must be non-null
     * whenever p2D is. A null p2D returns false and leaves p3D unchanged.
     */
    @Override
    public boolean toFloorPoint(MapPoint p2D, double altitudeMeters, MapPoint p3D) {
        if (p2D != null) {
            p3D.copy(p2D);
            return true;
        }
        return false;
    }

    @Override
    public FloorPoint getFloorPoint(long mapId, double x, double y, double altitudeMeters) {
        return null;
    }

    @Override
    public double getFloorThickness(long floorId) {
        return 0;
    }

    @Override
    public MapPoint getMapPoint(long foorId, FloorPoint p) {
        return null;
    }

    @Override
    public MapPoint getMapPoint(FloorPoint p) {
        return null;
    }

    @Override
    public MapPoint getMapPoint(long floorId, long mapId, double x, double y, double z) {
        return null;
    }

    /**
     * No underlying manager is reported.
     */
    @Override
    public CoordinateSystemManager getOriginalMgr() {
        return null;
    }

    @Override
    public MapPoint getPreferredMapPoint(FloorPoint p, long preferredMapId) {
        return null;
    }

    @Override
    public double getFloorAltitude(long floorId) {
        return 0;
    }

    @Override
    public double getFloorPointAltitude(FloorPoint p) {
        return 0;
    }

    @Override
    public MapPoint getMapPoint(double x, double y, double z, long floorId) {
        return null;
    }

    /**
     * No workspace is created, and getFloorEdges ignores any workspace passed to it.
     */
    @Override
    public CoordinateSystemWorkspace createWorkspace() {
        return null;
    }


    @Override
    public Floor getFloorById(long floorId) {
        return null;
    }

    @Override
    public long getFirstMapId(long floorId) {
        return 0;
    }
}
