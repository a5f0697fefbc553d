package com.sellenia.geometry2d.util;

import com.sellenia.geometry2d.Point2D;

/**
 * The weighted average of points in the plane.
 */
public class AveragePoint2D {

    private double sumX;
    private double sumY;
    private double weightSum;

    public void update(Point2D point, double weight) {
        sumX += point.getX() * weight;
        sumY += point.getY() * weight;
        weightSum += weight;
    }

    public void reset() {
        sumX = 0;
        sumY = 0;
        weightSum = 0;
    }

    public double getWeight() {
        return weightSum;
    }

    /** @return the average point; null while the total weight is 0. */
    public Point2D getPoint2D() {
        return weightSum == 0 ? null : new Point2D(sumX / weightSum, sumY / weightSum);
    }
}
