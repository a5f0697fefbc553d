package com.sellenia.geometry2d;

import java.util.Iterator;

/**
 * An axis-parallel rectangle given by its lower-left and upper-right corners.
 */
public class Rectangle2D implements Positional2D {

    private final double minX;
    private final double minY;
    private final double maxX;
    private final double maxY;

    public Rectangle2D(double minX, double minY, double maxX, double maxY) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
    }

    public Rectangle2D(Point2D lowerLeft, Point2D upperRight) {
        this(lowerLeft.getX(), lowerLeft.getY(), upperRight.getX(), upperRight.getY());
    }

    /** @return the smallest rectangle holding all the points; null for none. */
    public static Rectangle2D getBoundingBox(Iterator<? extends Point2D> points) {
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        boolean any = false;
        while (points.hasNext()) {
            Point2D p = points.next();
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
            any = true;
        }
        return any ? new Rectangle2D(minX, minY, maxX, maxY) : null;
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
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public double getArea() {
        return getWidth() * getHeight();
    }

    public Rectangle2D getBounds2D() {
        return this;
    }

    public double getCircumferenceLength() {
        return 2 * (getWidth() + getHeight());
    }

    public Point2D getLowerLeftCorner() {
        return new Point2D(minX, minY);
    }

    public Point2D getUpperRightCorner() {
        return new Point2D(maxX, maxY);
    }

    public Point2D getMiddlePoint() {
        return new Point2D((minX + maxX) / 2, (minY + maxY) / 2);
    }

    /** @return this rectangle grown by the margin on every side. */
    public Rectangle2D enlarge(double margin) {
        return new Rectangle2D(minX - margin, minY - margin, maxX + margin, maxY + margin);
    }

    /** @return whether the point lies inside or on the border. */
    public boolean includes(Point2D point) {
        return point.getX() >= minX && point.getX() <= maxX && point.getY() >= minY && point.getY() <= maxY;
    }

    /** @return whether the two rectangles share a point. */
    public boolean overlaps(Rectangle2D other) {
        return minX <= other.maxX && other.minX <= maxX && minY <= other.maxY && other.minY <= maxY;
    }

    /** @return the rectangle as a counter-clockwise polygon. */
    public Polygon2D toPolygon() {
        return Polygon2D.create(new LinearRing2D(java.util.Arrays.asList(new Point2D(minX, minY),
            new Point2D(maxX, minY), new Point2D(maxX, maxY), new Point2D(minX, maxY))));
    }

    public boolean equals(Object other) {
        if (!(other instanceof Rectangle2D)) {
            return false;
        }
        Rectangle2D that = (Rectangle2D) other;
        return minX == that.minX && minY == that.minY && maxX == that.maxX && maxY == that.maxY;
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] { minX, minY, maxX, maxY });
    }

    public String toString() {
        return "[" + minX + ".." + maxX + "] x [" + minY + ".." + maxY + "]";
    }
}
