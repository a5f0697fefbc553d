package com.sellenia.geometry2d.util;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;

/**
 * Grows a bounding box over the points added.
 */
public class Rectangle2DBuilder {

    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;

    public Rectangle2DBuilder add(Point2D point) {
        return add(point.getX(), point.getY());
    }

    public Rectangle2DBuilder add(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        return this;
    }

    public boolean isEmpty() {
        return minX > maxX;
    }

    /** @return the bounding box of the points added; null when none. */
    public Rectangle2D build() {
        return isEmpty() ? null : new Rectangle2D(minX, minY, maxX, maxY);
    }
}
