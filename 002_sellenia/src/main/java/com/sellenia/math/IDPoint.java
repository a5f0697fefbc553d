package com.sellenia.math;

import com.sellenia.geometry2d.Point2D;

/**
 * A point with an integer id. Equality and hashing stay those of the coordinates.
 */
public class IDPoint extends Point2D {

    private final int id;

    public IDPoint(Point2D point, int id) {
        super(point);
        this.id = id;
    }

    public IDPoint(double x, double y, int id) {
        super(x, y);
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public Point2D getPoint2D() {
        return new Point2D(getX(), getY());
    }

    public String toString() {
        return "#" + id + super.toString();
    }
}
