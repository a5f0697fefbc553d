package com.sellenia.routing;

import com.sellenia.math.util.Marker;

/**
 * Holds a copy of a set of marks and an index, bound to its owning workspace.
 */
public class MarkedSlotState {
    Marker marker;
    int index;
    final SlotEstimator owner;

    public MarkedSlotState(SlotEstimator owner, Marker from) {
        this.owner = owner;

        // Keeps its own marker, sized to the workspace's mark capacity, rather than holding the
        // given one.
        marker = new Marker(owner.markCapacity);

        index = 0;

        marker.setMarks(from);
    }
}
