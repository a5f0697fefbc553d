package com.sellenia.routing;

/**
 * Path node of a particle on a rail: the track index (x), the offset along the track (y) and the
 * index of the snapshot slot it was last matched to (-1 for none).
 */
public class RailLocation extends PathNode {

    /** Track index. */
    public int x;

    /** Offset along the track. */
    public int y;

    /** Snapshot slot index, -1 when not matched. */
    public short slotIndex = -1;

    @Override
    public void copyCostFrom(PathNode other) {
        super.copyCostFrom(other);
        // other must be a RailLocation, otherwise the cast throws ClassCastException.
        RailLocation railLocation = (RailLocation) other;
        x = railLocation.x;
        y = railLocation.y;
        slotIndex = railLocation.slotIndex;
    }
}
