package com.sellenia.routing;

/**
 * Navigation over the slots of a discrete topology: for each start slot a tree of the routes
 * reachable within the travel limit, with the travel cost between slots, and the expansion of
 * routes from a root marker.
 */
public interface PropagationContext {

    /** Navigator with no routes; every query gives null or 0. */
    PropagationContext EMPTY = new DelegatingPropagationContext(null);

    /** The distance limit up to which the route trees are built. */
    int getCount();

    /** Travel cost from the start slot to the destination slot. */
    int getAttenuation(int startSlotID, int destinationSlotID);

    /** The route node with the given index in the tree of the start slot. */
    SlotRoute getNode(int startSlotID, int index);

    /** Root marker from which route expansion starts. */
    RouteMarker2 getRoot();

    /**
     * Expands the route of slot sid towards slot tSlotID up to the limit to, reporting the
     * visited slot pairs to filter and marking the added nodes under parent.
     */
    void addSegment(int sid, int tSlotID, int to, SlotPairFilter filter, RouteMarker2 parent);

    /** Adds the route node from slot sid to slot tSlotID under parent. */
    void addNode(int sid, int tSlotID, SlotPairFilter filter, RouteMarker2 parent);
}
