/*
 * Extends PathNode with a slot pair, a context id and a segment index, filled either from a
 * ZoneLocation or, together with the cost, from another node.
 */
package com.sellenia.routing;

/**
 * Path node that also stores the slot pair, the context and the segment index.
 */
public class RouteNodeState extends PathNode {

    public int fromSlotId;
    public int toSlotId;
    public int contextId;
    public short segmentIndex;

    /**
     * Takes mapId as the from slot, x as the to slot and y as the context, and sets segmentIndex
     * to -1.
     */
    public void copyFrom(ZoneLocation zoneLocation) {
        fromSlotId = zoneLocation.mapId;
        toSlotId = zoneLocation.x;
        contextId = zoneLocation.y;
        segmentIndex = -1;
    }

    /**
     * other must be a RouteNodeState. Otherwise the cast throws ClassCastException, after the
     * inherited cost has already been copied.
     */
    @Override
    public void copyCostFrom(PathNode other) {
        super.copyCostFrom(other);
        RouteNodeState routeNodeState = (RouteNodeState) other;
        fromSlotId = routeNodeState.fromSlotId;
        toSlotId = routeNodeState.toSlotId;
        contextId = routeNodeState.contextId;
        segmentIndex = routeNodeState.segmentIndex;
    }

}
