/*
 * FloorPoint that also carries a MapProjection and reads ids and coordinates from it on each call
 * rather than storing them.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapProjection;
import com.sellenia.positioning.model.location.FloorPoint;

public class ProjectedFloorPoint extends FloorPoint {

    private final MapProjection projection;

    public ProjectedFloorPoint(double x, double y, double z, long mapId, MapProjection projection) {
        super(x, y, z, mapId);
        this.projection = projection;
    }

    /**
     * Returns the projection's reference point id, which differs from getProjectedMapIdAlt, which
     * returns the map id of the projection's map point.
     */
    public long getProjectedMapId() {
        return projection.getReferencePointId();
    }

    public long getProjectedMapIdAlt() {
        return projection.getMapPoint().getMapId();
    }

    public double getMapPointX() {
        return projection.getMapPoint().getX();
    }

    public double getMapPointY() {
        return projection.getMapPoint().getY();
    }
}
