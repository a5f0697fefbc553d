/*
 * Graph node for one access point, holding its identifier, the floor node it sits on and its 2D
 * location; distanceTo delegates to Point2D.xyDistance2 between the two locations.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.planning.api.model.AccessPointID;

public class AccessPointNode {

    public final AccessPointID accessPointId;
    public final FloorNode floor;
    public final Point2D location;

    public AccessPointNode(AccessPointID accessPointId, FloorNode floor, Point2D location) {
        this.accessPointId = accessPointId;
        this.floor = floor;
        this.location = location;
    }

    public double distanceTo(AccessPointNode another) {
        return location.xyDistance2(another.location);
    }
}
