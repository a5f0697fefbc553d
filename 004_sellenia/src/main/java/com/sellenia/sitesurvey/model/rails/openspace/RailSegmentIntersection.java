package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.geometry.Point;

/**
 * The Class RailSegmentIntersection.
 * 
 */
public class RailSegmentIntersection {

    private final Point<Double> point;

    /**
     * Instantiates a new rail segment intersection.
     * 
     * @param x the x
     * @param y the y
     */
    public RailSegmentIntersection(double x, double y) {
        this(new Point<Double>(x, y));
    }

    /**
     * Instantiates a new rail segment intersection.
     * 
     * @param point the point
     */
    public RailSegmentIntersection(Point<Double> point) {
        this.point = point;
    }

    /**
     * Gets the point.
     * 
     * @return the point
     */
    public Point<Double> getPoint() {
        return point;
    }

    @Override
    public int hashCode() {
        // A constant hash, consistent with equals, which compares only the point.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        RailSegmentIntersection that = (RailSegmentIntersection) obj;

        // Two intersections at the same coordinates are equal, no matter which edges produced
        // them.
        return that.point.equals(point);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "<" + point + ">";
    }
}
