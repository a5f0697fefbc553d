package com.sellenia.geometry2d;

import java.io.PrintStream;

/**
 * An immutable point, or vector, in the plane. Operations return new points.
 */
public class Point2D {

    private final double x;
    private final double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point2D(Point2D other) {
        this(other.x, other.y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double distance(Point2D other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    /** @return the squared distance. */
    public double xyDistance2(Point2D other) {
        double dx = x - other.x;
        double dy = y - other.y;
        return dx * dx + dy * dy;
    }

    /** @return the length of this point taken as a vector. */
    public double length() {
        return Math.hypot(x, y);
    }

    /** @return this plus the other, as vectors. */
    public Point2D addMe(Point2D other) {
        return new Point2D(x + other.x, y + other.y);
    }

    public Point2D addMe(double dx, double dy) {
        return new Point2D(x + dx, y + dy);
    }

    public Point2D multiplyMe(double factor) {
        return new Point2D(x * factor, y * factor);
    }

    public Point2D divideMe(double divisor) {
        return new Point2D(x / divisor, y / divisor);
    }

    /** @return the vector from this point to the other. */
    public Point2D getVectorTo(Point2D other) {
        return new Point2D(other.x - x, other.y - y);
    }

    /** @return this vector scaled to the length; a zero vector stays zero. */
    public Point2D setLengthTo(double newLength) {
        double current = length();
        return current == 0 ? new Point2D(0, 0) : multiplyMe(newLength / current);
    }

    public double dot(Point2D other) {
        return x * other.x + y * other.y;
    }

    public double cross(Point2D other) {
        return x * other.y - y * other.x;
    }

    /** @return the angle between the two vectors, in [0, pi] radians. */
    public double getAngle(Point2D other) {
        return Math.abs(getSignedAngle(other));
    }

    /** @return the angle from this vector to the other, in (-pi, pi] radians, counter-clockwise positive. */
    public double getSignedAngle(Point2D other) {
        return Math.atan2(cross(other), dot(other));
    }

    /** @return whether both coordinates differ by at most the tolerance. */
    public boolean isAlmostSame(Point2D other, double tolerance) {
        return Math.abs(x - other.x) <= tolerance && Math.abs(y - other.y) <= tolerance;
    }

    /** @return whether the coordinates are equal. */
    public boolean isSame(Point2D other) {
        return x == other.x && y == other.y;
    }

    /** @return whether both coordinates are finite. */
    public boolean isOK() {
        return Double.isFinite(x) && Double.isFinite(y);
    }

    /** Prints "x y". */
    public void printXY(PrintStream out) {
        out.println(x + " " + y);
    }

    /** Prints "x y index". */
    public void printXY(PrintStream out, int index) {
        out.println(x + " " + y + " " + index);
    }

    /** Prints "x y z". */
    public void printXY(PrintStream out, double z) {
        out.println(x + " " + y + " " + z);
    }

    /** Prints "x y z index". */
    public void printXY(PrintStream out, double z, int index) {
        out.println(x + " " + y + " " + z + " " + index);
    }

    /** Prints "x y" followed by the values. */
    public void printXY(PrintStream out, double[] values) {
        StringBuilder line = new StringBuilder().append(x).append(' ').append(y);
        for (int i = 0; i < values.length; i++) {
            line.append(' ').append(values[i]);
        }
        out.println(line);
    }

    public boolean equals(Object other) {
        if (!(other instanceof Point2D)) {
            return false;
        }
        Point2D that = (Point2D) other;
        return Double.compare(x, that.x) == 0 && Double.compare(y, that.y) == 0;
    }

    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
