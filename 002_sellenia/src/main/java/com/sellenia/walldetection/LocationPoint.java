package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

/**
 * A sample location of the environment analysis: its id, floor (map id) and position.
 */
public class LocationPoint {

    private final long id;
    private final long floorId;
    private final Point2D point;
    private final double cellArea;

    public LocationPoint(long id, long floorId, Point2D point) {
        this(id, floorId, point, 1d);
    }

    /**
     * @param cellArea the area the location stands for (its sample cell)
     */
    public LocationPoint(long id, long floorId, Point2D point, double cellArea) {
        this.id = id;
        this.floorId = floorId;
        this.point = point;
        this.cellArea = cellArea;
    }

    public double getCellArea() {
        return cellArea;
    }

    public long getID() {
        return id;
    }

    public long getFloorId() {
        return floorId;
    }

    public Point2D getPoint() {
        return point;
    }

    public Point2D getPoint2D() {
        return point;
    }

    /**
     * @return the position, as the shape of the location
     */
    public Point2D getShape() {
        return point;
    }

    public double getX() {
        return point.getX();
    }

    public double getY() {
        return point.getY();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LocationPoint && ((LocationPoint) obj).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "Location " + id + " floor:" + floorId + " " + point;
    }
}
