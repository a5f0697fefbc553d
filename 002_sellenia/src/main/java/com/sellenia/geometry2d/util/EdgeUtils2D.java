package com.sellenia.geometry2d.util;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Edge relations in the plane.
 */
public final class EdgeUtils2D {

    /** The x axis unit vector, the reference for edge directions. */
    public static final Point2D refVector = new Point2D(1, 0);

    private EdgeUtils2D() {
    }

    /**
     * @return whether the edges are parallel within the angle (degrees, direction ignored), their
     *         separation (the distance of the second edge's middle from the first edge's line) is
     *         at most maxSeparation, and their overlap along the first edge is at least
     *         minOverlap (a NaN minOverlap skips that check).
     */
    public static boolean isParallel(Edge2D first, Edge2D second, double maxSeparation, double minOverlap,
        double maxAngleDeltaDegrees) {
        return isParallel(first, second, maxSeparation, minOverlap, maxAngleDeltaDegrees, null);
    }

    /** As the five-argument form; the separation is stored in distance when given. */
    public static boolean isParallel(Edge2D first, Edge2D second, double maxSeparation, double minOverlap,
        double maxAngleDeltaDegrees, AtomicReference distance) {
        if (first.length() == 0 || second.length() == 0) {
            return false;
        }
        double angle = Math.toDegrees(first.getVector().getAngle(second.getVector()));
        double delta = Math.min(angle, 180.0 - angle);
        if (delta > maxAngleDeltaDegrees) {
            return false;
        }
        double separation = first.distanceToLine(second.getMiddle());
        if (separation > maxSeparation) {
            return false;
        }
        if (!Double.isNaN(minOverlap)) {
            double t0 = first.getPositionOnLine(second.getBegin());
            double t1 = first.getPositionOnLine(second.getEnd());
            double overlap = (Math.min(1, Math.max(t0, t1)) - Math.max(0, Math.min(t0, t1))) * first.length();
            if (overlap < minOverlap) {
                return false;
            }
        }
        if (distance != null) {
            distance.set(Double.valueOf(separation));
        }
        return true;
    }

    /** @return the points ordered by their position along the edge's line, from its begin. */
    public static <P extends Point2D> List<P> sortInLine(final Edge2D line, Collection<P> points) {
        List<P> sorted = new ArrayList<P>(points);
        sorted.sort(new Comparator<P>() {
            public int compare(P a, P b) {
                return Double.compare(line.getPositionOnLine(a), line.getPositionOnLine(b));
            }
        });
        return sorted;
    }
}
