package com.sellenia.geometry;

import java.io.PrintStream;

/**
 * A line segment in the plane from a begin point to an end point.
 */
public class Edge {

    private static final double EPSILON = 1e-12;

    private final Point begin;
    private final Point end;

    public Edge(Point begin, Point end) {
        this.begin = begin;
        this.end = end;
    }

    public Edge(double x1, double y1, double x2, double y2) {
        this(new Point(x1, y1), new Point(x2, y2));
    }

    public Point getBegin() {
        return begin;
    }

    public Point getEnd() {
        return end;
    }

    public double x1() {
        return begin.getX();
    }

    public double y1() {
        return begin.getY();
    }

    public double x2() {
        return end.getX();
    }

    public double y2() {
        return end.getY();
    }

    public double length() {
        return begin.distance(end);
    }

    /** @return whether both ends have finite coordinates. */
    public boolean isOK() {
        return isFinite(begin) && isFinite(end);
    }

    public Point getMiddle() {
        return new Point((begin.getX() + end.getX()) / 2, (begin.getY() + end.getY()) / 2);
    }

    /**
     * @return this edge moved at right angles by the distance: to the left of its direction for a
     *         positive distance, to the right for a negative one.
     */
    public Edge moveSideways(double distance) {
        double length = length();
        if (length == 0) {
            return new Edge(new Point(begin), new Point(end));
        }
        double nx = -(end.getY() - begin.getY()) / length * distance;
        double ny = (end.getX() - begin.getX()) / length * distance;
        return new Edge(new Point(begin.getX() + nx, begin.getY() + ny), new Point(end.getX() + nx, end.getY() + ny));
    }

    /** @return the point of this segment nearest to the given point. */
    public Point nearestPoint(Point point) {
        return nearestPointOnSegment(point, begin, end);
    }

    /** @return the distance from the point to this segment. */
    public double distance(Point point) {
        return point.distance(nearestPoint(point));
    }

    /** @return the distance from the point to the infinite line through this edge. */
    public double distanceToLine(Point point) {
        return point.distance(nearestPointOnLine(point, begin, end));
    }

    /** @return the point where this segment crosses the other, or null when they do not cross. */
    public Point edgeIntersection(Edge other) {
        double t = intersectionParameter(other);
        if (Double.isNaN(t)) {
            return null;
        }
        return pointAt(t);
    }

    /**
     * @return the position t in [0, 1] along this edge where it crosses the other segment, or NaN
     *         when they do not cross or are parallel.
     */
    double intersectionParameter(Edge other) {
        double rx = end.getX() - begin.getX();
        double ry = end.getY() - begin.getY();
        double sx = other.end.getX() - other.begin.getX();
        double sy = other.end.getY() - other.begin.getY();
        double denominator = rx * sy - ry * sx;
        if (Math.abs(denominator) < EPSILON) {
            return Double.NaN;
        }
        double qx = other.begin.getX() - begin.getX();
        double qy = other.begin.getY() - begin.getY();
        double t = (qx * sy - qy * sx) / denominator;
        double u = (qx * ry - qy * rx) / denominator;
        if (t < -EPSILON || t > 1 + EPSILON || u < -EPSILON || u > 1 + EPSILON) {
            return Double.NaN;
        }
        return Math.max(0, Math.min(1, t));
    }

    /** @return the point at position t along the edge, 0 at the begin and 1 at the end. */
    public Point pointAt(double t) {
        return new Point(begin.getX() + t * (end.getX() - begin.getX()), begin.getY() + t * (end.getY() - begin.getY()));
    }

    /** Prints the two ends as "x,y" lines followed by a blank line, for plotting. */
    public void printXY(PrintStream out) {
        out.println(begin.xyString());
        out.println(end.xyString());
        out.println();
    }

    /** @return the distance from the point p to the segment from a to b. */
    public static double distance(Point p, Point a, Point b) {
        return p.distance(nearestPointOnSegment(p, a, b));
    }

    /** @return the point of the infinite line through a and b nearest to p (a itself if a = b). */
    public static Point nearestPointOnLine(Point p, Point a, Point b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0) {
            return new Point(a.getX(), a.getY());
        }
        double t = ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / lengthSquared;
        return new Point(a.getX() + t * dx, a.getY() + t * dy);
    }

    /** @return the point of the segment from a to b nearest to p. */
    public static Point nearestPointOnSegment(Point p, Point a, Point b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0) {
            return new Point(a.getX(), a.getY());
        }
        double t = ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return new Point(a.getX() + t * dx, a.getY() + t * dy);
    }

    /** @return the side of this edge's directed line the point lies on; see {@link #onSide(Point, Point, Point)}. */
    public int onSide(Point point) {
        return onSide(point, begin, end);
    }

    /**
     * @return 1 when p lies to the left of the directed line from a to b, -1 when to the right,
     *         0 when on the line.
     */
    public static int onSide(Point p, Point a, Point b) {
        double cross = (b.getX() - a.getX()) * (p.getY() - a.getY()) - (b.getY() - a.getY()) * (p.getX() - a.getX());
        return cross > EPSILON ? 1 : cross < -EPSILON ? -1 : 0;
    }

    private static boolean isFinite(Point p) {
        return Double.isFinite(p.getX()) && Double.isFinite(p.getY());
    }

    public String toString() {
        return begin + "-" + end;
    }
}
