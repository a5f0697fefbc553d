package com.sellenia.positioning.model.topology.discrete;

/**
 * Immutable link to a neighbor slot. dirVec is stored as passed, so later writes to that array
 * show through.
 */
public class SlotLink {
    public final Slot    slot;     // The neighbor
    public final int     distance; // Distance to the neighbor
    public final double[]  dirVec;   // Direction vector array

    public SlotLink(Slot slot, int distance, double[] dirVec) {
        this.slot = slot;
        this.distance = distance;
        this.dirVec = dirVec;
    }
}
