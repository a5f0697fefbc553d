/*
 * Decides whether a candidate edge blocks the given edge, and raises the shared flag when it does.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.util.Flag;

import java.util.Optional;

/**
 * Checks for any proper or coincident intersection that would block
 * adding this edge directly into the collection as is.
 *
 */
class EdgeIntersectionVisitor implements EdgePredicate
{
    final IndexedEdge edge;
    final Flag flag;
    final PlanarGraphImpl owner;

    EdgeIntersectionVisitor(final PlanarGraphImpl owner, final IndexedEdge edge, final Flag flag)
    {
        this.owner = owner;
        this.edge = edge;
        this.flag = flag;
    }

    @Override
    public boolean accepts(final IndexedEdge candidate)
    {
        // A candidate equal to the edge counts as a conflict.
        if (edge.equals(candidate)) {
            flag.raise();
            return false;
        }

        // A single intersection point is first snapped to a graph point within tolerance, and the
        // candidate is allowed when the edge touches that point. Any other intersection result
        // raises the flag.
        final Optional<Point2D[]> intersectionPoints = edge.intersectionPoints(candidate, 0.000001);
        if (intersectionPoints.isPresent()) {
            Point2D[] points = intersectionPoints.get();
            if (points.length == 1) {
                final IDPoint p0 = owner.findOrCreatePoint(points[0]);
                if (edge.touches(p0))
                    return true;
            }
            flag.raise();
            return false;
        }

        return true;
    }
}
