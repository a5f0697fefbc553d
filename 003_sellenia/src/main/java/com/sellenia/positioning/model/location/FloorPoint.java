package com.sellenia.positioning.model.location;

import com.sellenia.geometry.Point;

/**
 * A point in the coordinate system of a floor: x and y on the floor plane, height above the
 * floor, and the id of the floor.
 */
public class FloorPoint {

    private double x;
    private double y;
    private double height;
    private long floorId;

    public FloorPoint(double x, double y, double height, long floorId) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.floorId = floorId;
    }

    public FloorPoint(FloorPoint p) {
        this(p.x, p.y, p.height, p.floorId);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** Height above the floor. */
    public double getHeight() {
        return height;
    }

    /** The point in floor coordinates, with the height as z. */
    public Point getPoint() {
        return new Point(x, y, height);
    }

    public long getFloorId() {
        return floorId;
    }

    public void setLocation(double x, double y, double height, long floorId) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.floorId = floorId;
    }

    /** Distance on the floor plane, ignoring height and floor. */
    public double distance(FloorPoint p) {
        double dx = x - p.x;
        double dy = y - p.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public boolean equals(Object o) {
        if (!(o instanceof FloorPoint)) {
            return false;
        }
        FloorPoint p = (FloorPoint) o;
        return p.x == x && p.y == y && p.height == height && p.floorId == floorId;
    }

    public int hashCode() {
        long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
        bits = bits * 31 + Double.doubleToLongBits(height);
        bits = bits * 31 + floorId;
        return (int) (bits ^ (bits >>> 32));
    }

    public String toString() {
        return "FloorPoint(" + x + ", " + y + ", " + height + ", floor " + floorId + ")";
    }
}
