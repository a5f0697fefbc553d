package com.sellenia.geometry2d;

import java.io.PrintStream;
import java.util.List;

/**
 * A directed line segment in the plane.
 */
public class Edge2D {

    private static final double EPSILON = 1e-12;

    private final Point2D begin;
    private final Point2D end;

    public Edge2D(Point2D begin, Point2D end) {
        this.begin = begin;
        this.end = end;
    }

    public Edge2D(double x1, double y1, double x2, double y2) {
        this(new Point2D(x1, y1), new Point2D(x2, y2));
    }

    public Edge2D(Edge2D other) {
        this(other.getBegin(), other.getEnd());
    }

    public Point2D getBegin() {
        return begin;
    }

    public Point2D getEnd() {
        return end;
    }

    /** @return the begin point. */
    public Point2D getStart() {
        return begin;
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

    /** @return the vector from begin to end. */
    public Point2D getVector() {
        return begin.getVectorTo(end);
    }

    public Point2D getMiddle() {
        return new Point2D((x1() + x2()) / 2, (y1() + y2()) / 2);
    }

    /** @return the edge from end to begin. */
    public Edge2D inverse() {
        return new Edge2D(end, begin);
    }

    /** @return the point at position t along the edge: 0 at begin, 1 at end. */
    public Point2D pointAt(double t) {
        return new Point2D(x1() + t * (x2() - x1()), y1() + t * (y2() - y1()));
    }

    /** @return the position of the point's projection on the line: 0 at begin, 1 at end. */
    public double getPositionOnLine(Point2D point) {
        double lengthSquared = begin.xyDistance2(end);
        if (lengthSquared == 0) {
            return 0;
        }
        return begin.getVectorTo(point).dot(getVector()) / lengthSquared;
    }

    /** @return the point of the infinite line through this edge nearest to the given point. */
    public Point2D nearestPointOnLine(Point2D point) {
        return pointAt(getPositionOnLine(point));
    }

    /** @return the point of this segment nearest to the given point. */
    public Point2D nearestPoint(Point2D point) {
        return pointAt(Math.max(0, Math.min(1, getPositionOnLine(point))));
    }

    /** @return the point of the infinite line through a and b nearest to p (a itself if a = b). */
    public static Point2D nearestPointOnLine(Point2D p, Point2D a, Point2D b) {
        return new Edge2D(a, b).nearestPointOnLine(p);
    }

    /** @return the point of the segment from a to b nearest to p. */
    public static Point2D nearestPoint(Point2D p, Point2D a, Point2D b) {
        return new Edge2D(a, b).nearestPoint(p);
    }

    /** @return the distance from the point to this segment. */
    public double distance(Point2D point) {
        return point.distance(nearestPoint(point));
    }

    /** @return the distance from the point to the infinite line through this edge. */
    public double distanceToLine(Point2D point) {
        return point.distance(nearestPointOnLine(point));
    }

    /** @return the smallest distance between a point of this segment and a point of the other. */
    public double getMinimumDistance(Edge2D other) {
        if (edgeIntersection(other) != null) {
            return 0;
        }
        return Math.min(Math.min(distance(other.begin), distance(other.end)),
            Math.min(other.distance(begin), other.distance(end)));
    }

    /** @return the smallest distance between an end of this edge and an end of the other. */
    public double getMinimumEndpointDistance(Edge2D other) {
        return Math.min(Math.min(begin.distance(other.begin), begin.distance(other.end)),
            Math.min(end.distance(other.begin), end.distance(other.end)));
    }

    /** @return the end farther from the point. */
    public Point2D getEndFartherTo(Point2D point) {
        return begin.distance(point) >= end.distance(point) ? begin : end;
    }

    /** @return this edge moved at right angles by the distance, to the left of its direction when positive. */
    public Edge2D moveSideways(double distance) {
        double length = length();
        if (length == 0) {
            return new Edge2D(begin, end);
        }
        Point2D shift = new Point2D(-(y2() - y1()) / length * distance, (x2() - x1()) / length * distance);
        return new Edge2D(begin.addMe(shift), end.addMe(shift));
    }

    /** @return where the infinite lines through the two edges cross; null for parallel lines. */
    public Point2D lineIntersection(Edge2D other) {
        Point2D r = getVector();
        Point2D s = other.getVector();
        double denominator = r.cross(s);
        if (Math.abs(denominator) < EPSILON) {
            return null;
        }
        double t = begin.getVectorTo(other.begin).cross(s) / denominator;
        return pointAt(t);
    }

    /** @return where the two segments cross; null when they do not (or overlap collinearly). */
    public Point2D edgeIntersection(Edge2D other) {
        Point2D[] result = new Point2D[2];
        return edgeIntersection(this, other, result) == 1 ? result[0] : null;
    }

    /**
     * Finds the common points of two segments.
     *
     * @param result receives the crossing point, or the two ends of a collinear overlap.
     * @return 0 when the segments do not meet, 1 for one common point, 2 for a collinear overlap.
     */
    public static int edgeIntersection(Edge2D a, Edge2D b, Point2D[] result) {
        Point2D r = a.getVector();
        Point2D s = b.getVector();
        Point2D q = a.begin.getVectorTo(b.begin);
        double denominator = r.cross(s);
        if (Math.abs(denominator) < EPSILON) {
            if (Math.abs(q.cross(r)) > EPSILON * Math.max(1, r.length())) {
                return 0;
            }
            double lengthSquared = r.dot(r);
            if (lengthSquared == 0) {
                if (b.distance(a.begin) < EPSILON) {
                    result[0] = a.begin;
                    return 1;
                }
                return 0;
            }
            double t0 = q.dot(r) / lengthSquared;
            double t1 = t0 + s.dot(r) / lengthSquared;
            double low = Math.max(0, Math.min(t0, t1));
            double high = Math.min(1, Math.max(t0, t1));
            if (low > high + EPSILON) {
                return 0;
            }
            result[0] = a.pointAt(low);
            if (high - low <= EPSILON) {
                return 1;
            }
            result[1] = a.pointAt(high);
            return 2;
        }
        double t = q.cross(s) / denominator;
        double u = q.cross(r) / denominator;
        if (t < -EPSILON || t > 1 + EPSILON || u < -EPSILON || u > 1 + EPSILON) {
            return 0;
        }
        result[0] = a.pointAt(Math.max(0, Math.min(1, t)));
        return 1;
    }

    /** @return whether the other edge has the same ends within the tolerance, in either direction. */
    public boolean isAlmostSameUndirectedEdge(Edge2D other, double tolerance) {
        return (begin.distance(other.begin) <= tolerance && end.distance(other.end) <= tolerance)
            || (begin.distance(other.end) <= tolerance && end.distance(other.begin) <= tolerance);
    }

    /** Prints the two ends as "x y" lines, then a blank line (a gnuplot segment). */
    public void printXY(PrintStream out) {
        begin.printXY(out);
        end.printXY(out);
        out.println();
    }

    /** Prints the two ends as "x y index" lines, then a blank line. */
    public void printXY(PrintStream out, int index) {
        begin.printXY(out, index);
        end.printXY(out, index);
        out.println();
    }

    /** Prints the two ends as "x y values..." lines, then a blank line. */
    public void printXY(PrintStream out, List<? extends Number> values) {
        double[] extra = new double[values.size()];
        for (int i = 0; i < extra.length; i++) {
            extra[i] = values.get(i).doubleValue();
        }
        begin.printXY(out, extra);
        end.printXY(out, extra);
        out.println();
    }

    /** Prints the edge as pieces of at most the given length, each as a gnuplot segment. */
    public void printXYSegments(PrintStream out, double segmentLength) {
        int pieces = Math.max(1, (int) Math.ceil(length() / segmentLength));
        for (int i = 0; i < pieces; i++) {
            new Edge2D(pointAt((double) i / pieces), pointAt((double) (i + 1) / pieces)).printXY(out, i);
        }
    }

    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        Edge2D that = (Edge2D) other;
        return begin.equals(that.begin) && end.equals(that.end);
    }

    public int hashCode() {
        return begin.hashCode() * 31 + end.hashCode();
    }

    public String toString() {
        return begin + "->" + end;
    }
}
