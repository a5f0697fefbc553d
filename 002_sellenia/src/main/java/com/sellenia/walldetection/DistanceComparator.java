/*
 * Orders edges by the distance of each edge's midpoint from a fixed center, nearest first, so
 * DoorFactory can rank the wall segments it matched.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;

import java.util.Comparator;

class DistanceComparator implements Comparator {
    final Point2D center;
    final DoorFactory owner;

    DistanceComparator(DoorFactory owner, Point2D middle) {
        this.owner = owner;
        this.center = middle;
    }

    public int compareDistance(Edge2D e1, Edge2D e2) {
        return Double.compare(e1.getMiddle().distance(center), e2.getMiddle().distance(center));
    }

    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so each argument is cast to Edge2D and any other element type
        // throws ClassCastException.
        return compareDistance((Edge2D)o1, (Edge2D)o2);
    }
}
