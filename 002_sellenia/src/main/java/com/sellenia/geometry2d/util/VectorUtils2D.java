package com.sellenia.geometry2d.util;

import com.sellenia.geometry2d.Point2D;

/**
 * Vector helpers in the plane.
 */
public final class VectorUtils2D {

    private VectorUtils2D() {
    }

    /** @return the vector turned a quarter counter-clockwise. */
    public static Point2D rotate90Degrees(Point2D vector) {
        return new Point2D(-vector.getY(), vector.getX());
    }
}
