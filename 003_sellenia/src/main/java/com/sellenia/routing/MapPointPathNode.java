/*
 * Holds one reusable step of a path over map points: its point, slot, accumulated cost, context
 * and predecessor step. Following the predecessor links rebuilds the path backward.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.Slot;

public class MapPointPathNode {
    MapPoint mapPoint;
    Slot slot;
    double cost;
    long context;

    final HypothesisRouteManager owner;
    MapPointPathNode predecessor;

    public MapPointPathNode(HypothesisRouteManager owner) {
        this.owner = owner;
        reset();
    }

    public void set(MapPoint mapPoint, Slot slot, double cost, long context, MapPointPathNode predecessor) {
        this.mapPoint = mapPoint;
        this.slot = slot;
        this.cost = cost;
        this.context = context;
        this.predecessor = predecessor;
    }

    public double getCost() { return cost; }
    public Slot getSlot() { return slot; }

    /**
     * A NaN cost and context -1 mark the node as unset; mapPoint keeps its old value.
     */
    public void reset() {
        slot = null;
        cost = Double.NaN;
        context = -1L;
        predecessor = null;
    }
}
