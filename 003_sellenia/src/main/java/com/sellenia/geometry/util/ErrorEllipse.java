package com.sellenia.geometry.util;

/**
 * The one-standard-deviation ellipse of a two-dimensional distribution given by its means,
 * variances and covariance: the axes follow the eigenvectors of the covariance matrix and their
 * half lengths are the square roots of its eigenvalues.
 */
public class ErrorEllipse {

    private final double centerX;
    private final double centerY;
    private final double axis1Length;
    private final double axis2Length;
    private final double angle;

    public ErrorEllipse(double meanX, double meanY, double varianceX, double varianceY, double covariance) {
        this.centerX = meanX;
        this.centerY = meanY;
        double mean = (varianceX + varianceY) / 2;
        double spread = Math.sqrt(Math.pow((varianceX - varianceY) / 2, 2) + covariance * covariance);
        double lambda1 = mean + spread;
        double lambda2 = mean - spread;
        this.axis1Length = Math.sqrt(Math.max(lambda1, 0));
        this.axis2Length = Math.sqrt(Math.max(lambda2, 0));
        this.angle = 0.5 * Math.atan2(2 * covariance, varianceX - varianceY);
    }

    /** @return the half length of the major axis. */
    public double getAxis1Length() {
        return axis1Length;
    }

    /** @return the half length of the minor axis. */
    public double getAxis2Length() {
        return axis2Length;
    }

    /** @return the direction of the major axis from the x axis, in radians. */
    public double getAngle() {
        return angle;
    }

    public String toString() {
        return "ellipse at (" + centerX + ", " + centerY + ") axes " + axis1Length + "/" + axis2Length;
    }
}
