package com.sellenia.geometry;

/**
 * Plane and space geometry helpers. Angles are in radians unless named otherwise.
 */
public final class Geometry {

    private static final double TWO_PI = 2 * Math.PI;

    private Geometry() {
    }

    public static double toRad(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    public static double toDeg(double radians) {
        return radians * 180.0 / Math.PI;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /** @return the direction from one point to another, counter-clockwise from the x axis, in [0, 2pi). */
    public static double getAngle(Point from, Point to) {
        return normalize(Math.atan2(to.getY() - from.getY(), to.getX() - from.getX()));
    }

    /** @return the direction of the vector (dx, dy), counter-clockwise from the x axis, in [0, 2pi). */
    public static double getAngle(double dx, double dy) {
        return normalize(Math.atan2(dy, dx));
    }

    /** @return the direction from (x1, y1) to (x2, y2), counter-clockwise from the x axis, in [0, 2pi). */
    public static double getAngle(double x1, double y1, double x2, double y2) {
        return normalize(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * @return the counter-clockwise angle at the centre from the direction of the first point to
     *         the direction of the second, in [0, 2pi); pi when the three lie on a line with the
     *         centre between them.
     */
    public static double getAngle(Point first, Point center, Point second) {
        return normalize(getAngle(center, second) - getAngle(center, first));
    }

    /** @return the angle between two vectors in space, in [0, pi]; NaN for a zero vector. */
    public static double getAngle3D(Point u, Point v) {
        double dot = u.getX() * v.getX() + u.getY() * v.getY() + u.getZ() * v.getZ();
        double lengths = length3D(u) * length3D(v);
        return Math.acos(Math.max(-1.0, Math.min(1.0, dot / lengths)));
    }

    /** @return the cross product u x v, normal to both vectors. */
    public static Point getNormalVector3D(Point u, Point v) {
        return new Point(u.getY() * v.getZ() - u.getZ() * v.getY(),
            u.getZ() * v.getX() - u.getX() * v.getZ(),
            u.getX() * v.getY() - u.getY() * v.getX());
    }

    /**
     * Bilinear weights of the four corners of a unit square for a point at (fx, fy) inside it:
     * weights[0] for (0,0), [1] for (1,0), [2] for (1,1) and [3] for (0,1). They sum to 1.
     */
    public static void getSquareWeights(double fx, double fy, double[] weights) {
        weights[0] = (1 - fx) * (1 - fy);
        weights[1] = fx * (1 - fy);
        weights[2] = fx * fy;
        weights[3] = (1 - fx) * fy;
    }

    /**
     * Barycentric weights of the point (px, py) in the triangle of the three corners; they sum to
     * 1 and all lie in [0, 1] exactly when the point is inside. A degenerate triangle gives NaN.
     */
    public static void getWeights(double px, double py, double x0, double y0, double x1, double y1,
        double x2, double y2, double[] weights) {
        double det = (y1 - y2) * (x0 - x2) + (x2 - x1) * (y0 - y2);
        weights[0] = ((y1 - y2) * (px - x2) + (x2 - x1) * (py - y2)) / det;
        weights[1] = ((y2 - y0) * (px - x2) + (x0 - x2) * (py - y2)) / det;
        weights[2] = 1.0 - weights[0] - weights[1];
    }

    private static double length3D(Point v) {
        return Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY() + v.getZ() * v.getZ());
    }

    private static double normalize(double angle) {
        double result = angle % TWO_PI;
        return result < 0 ? result + TWO_PI : result;
    }
}
