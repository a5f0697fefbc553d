package com.sellenia.geometry2d;

/**
 * A disc in the plane.
 */
public class Circle2D implements Positional2D {

    private final Point2D center;
    private final double radius;

    public Circle2D(Point2D center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point2D getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public double getArea() {
        return Math.PI * radius * radius;
    }

    public Rectangle2D getBounds2D() {
        return new Rectangle2D(center.getX() - radius, center.getY() - radius, center.getX() + radius,
            center.getY() + radius);
    }

    /** @return whether the point lies in the disc or on its border. */
    public boolean contains(Point2D point) {
        return center.distance(point) <= radius;
    }
}
