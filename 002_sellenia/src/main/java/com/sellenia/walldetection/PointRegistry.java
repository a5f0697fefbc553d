package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.util.id.IdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps created points and reuses near ones.
 */
public class PointRegistry {
    private List<IDPoint> points;
    private IdManager ids;

    /**
     * Constructor.
     * @param ids ids
     */
    public PointRegistry(IdManager ids) {
        this.points = new ArrayList<>();
        this.ids = ids;
    }

    /**
     * Searches for a known point.
     * 
     * @param near target point
     * @return point near enough to near or create a new point
     */
    public IDPoint pointFor(Point2D near) {
        // Linear scan in creation order. The first stored point within 1e-06 is returned, so with
        // several candidates in range the oldest one wins.
        for (IDPoint p : points) {
            final double d = p.distance(near);
            if (d <= 1e-06) {
                return p;
            }
        }

        // A new point takes a fresh id and is kept, so later nearby lookups return this same
        // instance.
        final IDPoint n = new IDPoint(near, ids.createId());
        points.add(n);
        return n;
    }
}
