/*
 * Holds one reusable step of a slot path: the slot, accumulated cost, previous slot, link used,
 * context and predecessor step. Following the predecessor links rebuilds the path backward.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

public class SlotPathNode {
    Slot slot;
    double cost;
    private Slot previousSlot;
    SlotRoute link;
    long context;

    final ViterbiRouteManager owner;
    SlotPathNode predecessor;

    public SlotPathNode(ViterbiRouteManager owner) {
        this.owner = owner;
        reset();
    }

    public void set(Slot slot, double cost, Slot previousSlot, SlotRoute link, long context, SlotPathNode predecessor) {
        this.slot = slot;
        this.cost = cost;
        this.previousSlot = previousSlot;
        this.link = link;
        this.context = context;
        this.predecessor = predecessor;
    }

    public double getCost() { return cost; }

    /**
     * A NaN cost and context -1 mark the node as unset, so it can be filled again with set.
     */
    public void reset() {
        slot = null;
        cost = Double.NaN;
        previousSlot = null;
        link = null;
        context = -1L;
        predecessor = null;
    }

}
