package com.sellenia.geometry.util;

import com.sellenia.geometry.Point;

/**
 * The weighted average of points in the plane.
 */
public class AveragePoint {

    private double sumX;
    private double sumY;
    private double weightSum;

    public void update(double x, double y, double weight) {
        sumX += x * weight;
        sumY += y * weight;
        weightSum += weight;
    }

    public void update(Point point, double weight) {
        update(point.getX(), point.getY(), weight);
    }

    public void reset() {
        sumX = 0;
        sumY = 0;
        weightSum = 0;
    }

    /** @return the average x; NaN while the total weight is 0. */
    public double getAverageX() {
        return weightSum == 0 ? Double.NaN : sumX / weightSum;
    }

    /** @return the average y; NaN while the total weight is 0. */
    public double getAverageY() {
        return weightSum == 0 ? Double.NaN : sumY / weightSum;
    }

    public double getWeight() {
        return weightSum;
    }

    /** @return the average point; null while the total weight is 0. */
    public Point getPoint() {
        return weightSum == 0 ? null : new Point(getAverageX(), getAverageY());
    }
}
