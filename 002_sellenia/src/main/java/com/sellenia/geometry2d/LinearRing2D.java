package com.sellenia.geometry2d;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A closed ring of points in the plane; the last point connects back to the first.
 */
public class LinearRing2D implements Positional2D {

    private final List<Point2D> points;

    /** @param points the corners; a closing point equal to the first is dropped. */
    public LinearRing2D(List<? extends Point2D> points) {
        List<Point2D> copy = new ArrayList<Point2D>(points);
        if (copy.size() > 1 && copy.get(0).isSame(copy.get(copy.size() - 1))) {
            copy.remove(copy.size() - 1);
        }
        this.points = Collections.unmodifiableList(copy);
    }

    /** @return the corners, without repeating the first. */
    public List<Point2D> getPoints() {
        return points;
    }

    /** @return the corners with the first repeated at the end. */
    public List<Point2D> getPointsComplete() {
        List<Point2D> result = new ArrayList<Point2D>(points);
        if (!points.isEmpty()) {
            result.add(points.get(0));
        }
        return result;
    }

    public int size() {
        return points.size();
    }

    /** @return the edges in order. */
    public List<Edge2D> getEdges() {
        List<Edge2D> edges = new ArrayList<Edge2D>(points.size());
        for (int i = 0; i < points.size(); i++) {
            edges.add(new Edge2D(points.get(i), points.get((i + 1) % points.size())));
        }
        return edges;
    }

    /** @return the shoelace sum: positive for counter-clockwise rings. */
    public double getSignedArea() {
        double sum = 0;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            sum += points.get(j).getX() * points.get(i).getY() - points.get(i).getX() * points.get(j).getY();
        }
        return sum / 2;
    }

    public double getArea() {
        return Math.abs(getSignedArea());
    }

    public boolean isClockwise() {
        return getSignedArea() < 0;
    }

    /** @return the perimeter. */
    public double lenght() {
        double total = 0;
        for (Edge2D edge : getEdges()) {
            total += edge.length();
        }
        return total;
    }

    /** @return the perimeter. */
    public double length() {
        return lenght();
    }

    public Rectangle2D getBounds2D() {
        return Rectangle2D.getBoundingBox(points.iterator());
    }

    /** @return whether the point is inside the ring or on it. */
    public boolean contains(Point2D point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            Point2D a = points.get(i);
            Point2D b = points.get(j);
            if (new Edge2D(b, a).distance(point) <= 1e-9) {
                return true;
            }
            if ((a.getY() > point.getY()) != (b.getY() > point.getY())
                && point.getX() < (b.getX() - a.getX()) * (point.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** @return the point of the ring's border nearest to the given point. */
    public Point2D getNearestPoint(Point2D point) {
        Point2D best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Edge2D edge : getEdges()) {
            Point2D candidate = edge.nearestPoint(point);
            double d = candidate.distance(point);
            if (d < bestDistance) {
                bestDistance = d;
                best = candidate;
            }
        }
        return best;
    }

    /** @return whether two edges of the ring that are not neighbours cross (a self-intersecting ring). */
    public boolean isComplex() {
        List<Edge2D> edges = getEdges();
        int n = edges.size();
        Point2D[] hit = new Point2D[2];
        for (int i = 0; i < n; i++) {
            for (int j = i + 2; j < n; j++) {
                if (i == 0 && j == n - 1) {
                    continue;
                }
                if (Edge2D.edgeIntersection(edges.get(i), edges.get(j), hit) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return the ring with its corners in the opposite order. */
    public LinearRing2D reverse() {
        List<Point2D> reversed = new ArrayList<Point2D>(points);
        Collections.reverse(reversed);
        return new LinearRing2D(reversed);
    }

    /** Prints the closed ring as "x y" lines, then a blank line. */
    public void print(PrintStream out) {
        for (Point2D point : getPointsComplete()) {
            point.printXY(out);
        }
        out.println();
    }

    java.awt.geom.Path2D.Double appendTo(java.awt.geom.Path2D.Double path) {
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).getX(), points.get(i).getY());
            } else {
                path.lineTo(points.get(i).getX(), points.get(i).getY());
            }
        }
        if (!points.isEmpty()) {
            path.closePath();
        }
        return path;
    }

    public String toString() {
        return "Ring" + points;
    }
}
