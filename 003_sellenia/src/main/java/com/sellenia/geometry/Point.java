package com.sellenia.geometry;

/**
 * A point, or vector, in the plane with an optional height (z, 0 by default).
 */
public class Point {

    protected double x;
    protected double y;
    protected double z;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point(Point other) {
        this(other.x, other.y, other.z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    /** Moves the point in the plane, keeping its height. */
    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** @return a new point shifted by the given amounts. */
    public Point addMe(double dx, double dy, double dz) {
        return new Point(x + dx, y + dy, z + dz);
    }

    /** Takes over the coordinates of the other point. */
    public void copy(Point other) {
        set(other.x, other.y, other.z);
    }

    /** @return the distance in the plane, ignoring height. */
    public double distance(Point other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    /** @return the distance in space. */
    public double distance3D(Point other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** @return the distance in space, height included; same as {@link #distance3D(Point)}. */
    public double distance2(Point other) {
        return distance3D(other);
    }

    /** @return "x,y" for debug output and plotting. */
    public String xyString() {
        return x + "," + y;
    }

    public boolean equals(Object other) {
        if (!(other instanceof Point)) {
            return false;
        }
        Point that = (Point) other;
        return x == that.x && y == that.y && z == that.z;
    }

    public int hashCode() {
        long bits = Double.doubleToLongBits(x + 0.0) * 31 + Double.doubleToLongBits(y + 0.0) * 17 + Double.doubleToLongBits(z + 0.0);
        return (int) (bits ^ (bits >>> 32));
    }

    public String toString() {
        return z == 0 ? "(" + x + ", " + y + ")" : "(" + x + ", " + y + ", " + z + ")";
    }
}
