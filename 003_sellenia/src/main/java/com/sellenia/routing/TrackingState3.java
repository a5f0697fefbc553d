/*
 * Holds a path search context fixed at construction, plus an active flag and a node that reset
 * clears to false and null.
 */
package com.sellenia.routing;

public class TrackingState3 {

    final PathSearch context;
    protected boolean active;
    protected SortableNode state;

    protected TrackingState3(PathSearch context) {
        this.context = context;
    }

    protected void reset() {
        active = false;
        state = null;
    }

}
