package com.sellenia.geometry;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A simple polygon in the plane given by its corners in order; the last corner connects back to
 * the first. Points on the border count as inside.
 */
public class Polygon {

    private static final double EPSILON = 1e-9;

    private final Point[] points;

    /** An empty polygon. */
    public Polygon() {
        this.points = new Point[0];
    }

    public Polygon(Point[] points) {
        this.points = points.clone();
    }

    public Polygon(List points) {
        this.points = (Point[]) points.toArray(new Point[points.size()]);
    }

    public Polygon(Polygon other) {
        this.points = other.points.clone();
    }

    /** @return the corners, in order. */
    public Point[] toArray() {
        return points.clone();
    }

    /** @return the corners, in order. */
    public List getPoints() {
        return Collections.unmodifiableList(Arrays.asList(points));
    }

    public int size() {
        return points.length;
    }

    public boolean isEmpty() {
        return points.length == 0;
    }

    /** @return whether the polygon has at least three corners, all with finite coordinates. */
    public boolean isOK() {
        if (points.length < 3) {
            return false;
        }
        for (int i = 0; i < points.length; i++) {
            if (!Double.isFinite(points[i].getX()) || !Double.isFinite(points[i].getY())) {
                return false;
            }
        }
        return true;
    }

    /** @return the edge from corner i to the next corner. */
    public Edge getEdge(int i) {
        return new Edge(points[i], points[(i + 1) % points.length]);
    }

    /** @return whether the point lies inside the polygon or on its border. */
    public boolean includes(Point point) {
        if (points.length == 0) {
            return false;
        }
        boolean inside = false;
        double px = point.getX();
        double py = point.getY();
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            double xi = points[i].getX(), yi = points[i].getY();
            double xj = points[j].getX(), yj = points[j].getY();
            if (Edge.distance(point, points[j], points[i]) <= EPSILON) {
                return true;
            }
            if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** @return whether every corner of the other polygon lies inside this one or on its border. */
    public boolean includes(Polygon other) {
        if (other.points.length == 0) {
            return false;
        }
        for (int i = 0; i < other.points.length; i++) {
            if (!includes(other.points[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean isOutside(Point point) {
        return !includes(point);
    }

    /** @return 0 for a point inside, else the distance to the nearest border point. */
    public double distance(Point point) {
        if (includes(point)) {
            return 0;
        }
        double result = Double.POSITIVE_INFINITY;
        for (int i = 0; i < points.length; i++) {
            result = Math.min(result, getEdge(i).distance(point));
        }
        return result;
    }

    /**
     * @return the first point, from the edge's begin, where the edge crosses the border of this
     *         polygon; null when it does not cross it.
     */
    public Point intersectionPoint(Edge edge) {
        double best = Double.NaN;
        for (int i = 0; i < points.length; i++) {
            double t = edge.intersectionParameter(getEdge(i));
            if (!Double.isNaN(t) && (Double.isNaN(best) || t < best)) {
                best = t;
            }
        }
        return Double.isNaN(best) ? null : edge.pointAt(best);
    }

    /** @return the outline as a Java 2D shape. */
    public java.awt.geom.Path2D.Double asAwtPolygon() {
        java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
        for (int i = 0; i < points.length; i++) {
            if (i == 0) {
                path.moveTo(points[i].getX(), points[i].getY());
            } else {
                path.lineTo(points[i].getX(), points[i].getY());
            }
        }
        if (points.length > 0) {
            path.closePath();
        }
        return path;
    }

    /** @return the enclosed area (absolute value of the shoelace sum). */
    public double getArea() {
        double sum = 0;
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            sum += points[j].getX() * points[i].getY() - points[i].getX() * points[j].getY();
        }
        return Math.abs(sum) / 2;
    }

    /**
     * @return the pieces of the edge that lie inside this polygon, in order from the edge's
     *         begin; an empty array when none does.
     */
    public Edge[] getCuts(Edge edge) {
        List<Double> positions = new ArrayList<Double>();
        positions.add(Double.valueOf(0));
        positions.add(Double.valueOf(1));
        for (int i = 0; i < points.length; i++) {
            double t = edge.intersectionParameter(getEdge(i));
            if (!Double.isNaN(t)) {
                positions.add(Double.valueOf(t));
            }
        }
        Collections.sort(positions);
        List<Edge> cuts = new ArrayList<Edge>();
        double start = Double.NaN;
        double previous = positions.get(0).doubleValue();
        for (int i = 1; i < positions.size(); i++) {
            double t = positions.get(i).doubleValue();
            if (t - previous > EPSILON) {
                boolean inside = includes(edge.pointAt((previous + t) / 2));
                if (inside && Double.isNaN(start)) {
                    start = previous;
                } else if (!inside && !Double.isNaN(start)) {
                    cuts.add(new Edge(edge.pointAt(start), edge.pointAt(previous)));
                    start = Double.NaN;
                }
            }
            previous = t;
        }
        if (!Double.isNaN(start)) {
            cuts.add(new Edge(edge.pointAt(start), edge.pointAt(1)));
        }
        return cuts.toArray(new Edge[cuts.size()]);
    }

    /** Prints the corners as "x,y" lines, closing back to the first, then a blank line. */
    public void print(PrintStream out) {
        for (int i = 0; i < points.length; i++) {
            out.println(points[i].xyString());
        }
        if (points.length > 0) {
            out.println(points[0].xyString());
        }
        out.println();
    }

    public String toString() {
        return "Polygon" + Arrays.toString(points);
    }
}
