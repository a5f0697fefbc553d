package com.sellenia.geometry;

/**
 * An axis-parallel rectangle that grows to enclose the points it is updated with; empty at first.
 */
public class ModifiableRectangle {

    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;

    /** Grows the rectangle to enclose the point. */
    public void update(Point point) {
        update(point.getX(), point.getY());
    }

    public void update(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    public boolean isEmpty() {
        return minX > maxX;
    }

    public void clear() {
        minX = Double.POSITIVE_INFINITY;
        minY = Double.POSITIVE_INFINITY;
        maxX = Double.NEGATIVE_INFINITY;
        maxY = Double.NEGATIVE_INFINITY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getWidth() {
        return isEmpty() ? 0 : maxX - minX;
    }

    public double getHeight() {
        return isEmpty() ? 0 : maxY - minY;
    }

    public boolean contains(Point point) {
        return point.getX() >= minX && point.getX() <= maxX && point.getY() >= minY && point.getY() <= maxY;
    }

    public String toString() {
        return "[" + minX + ".." + maxX + "] x [" + minY + ".." + maxY + "]";
    }
}
