package com.sellenia.coverage;

/**
 * Bounding box of a slot's polygon on a map. Until initialize is called all bounds are 0; after
 * it, min is +infinity and max -infinity, so the first point sets them.
 */
public class SlotBounds {

    final AreaCache owner;
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;

    public SlotBounds(AreaCache owner) {
        this.owner = owner;
    }

    /** Makes the box empty, ready to be grown point by point with the setters. */
    public void initialize() {
        minX = Double.POSITIVE_INFINITY;
        minY = Double.POSITIVE_INFINITY;
        maxX = Double.NEGATIVE_INFINITY;
        maxY = Double.NEGATIVE_INFINITY;
    }

    public double getMinX() {
        return minX;
    }

    public void setMinX(double minX) {
        this.minX = minX;
    }

    public double getMinY() {
        return minY;
    }

    public void setMinY(double minY) {
        this.minY = minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }
}
