package com.sellenia.geometry.util;

/**
 * The weighted average of points in the plane, read as coordinates.
 */
public class AveragePoint2D extends AveragePoint {

    /** @return the average x; NaN while the total weight is 0. */
    public double getX() {
        return getAverageX();
    }

    /** @return the average y; NaN while the total weight is 0. */
    public double getY() {
        return getAverageY();
    }
}
