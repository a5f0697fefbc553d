package com.sellenia.geometry2d;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A polygon in the plane: an outer ring, possibly with holes.
 */
public class Polygon2D implements Positional2D {

    private final LinearRing2D ring;
    private final List<LinearRing2D> holes;

    public Polygon2D(LinearRing2D ring, List<LinearRing2D> holes) {
        this.ring = ring;
        this.holes = Collections.unmodifiableList(new ArrayList<LinearRing2D>(holes));
    }

    /** @return the polygon bounded by the ring, without holes. */
    public static Polygon2D create(LinearRing2D ring) {
        return new Polygon2D(ring, Collections.<LinearRing2D>emptyList());
    }

    /** @return the outer ring. */
    public LinearRing2D getRing() {
        return ring;
    }

    public List<LinearRing2D> getHoles() {
        return holes;
    }

    /** @return the outer ring followed by the holes. */
    public List<LinearRing2D> getRings() {
        List<LinearRing2D> rings = new ArrayList<LinearRing2D>(holes.size() + 1);
        rings.add(ring);
        rings.addAll(holes);
        return rings;
    }

    /** @return the corners of the outer ring with the first repeated at the end. */
    public List<Point2D> getPointsComplete() {
        return ring.getPointsComplete();
    }

    /** @return the edges of the outer ring in its order. */
    public List<Edge2D> getEdges() {
        return ring.getEdges();
    }

    /** @return the edges of the outer ring in clockwise order. */
    public List<Edge2D> getEdgesClockwise() {
        return ring.isClockwise() ? ring.getEdges() : ring.reverse().getEdges();
    }

    public boolean isClockwise() {
        return ring.isClockwise();
    }

    public boolean isEmpty() {
        return ring.size() < 3;
    }

    /** @return the area of the outer ring minus the holes. */
    public double getArea() {
        double area = ring.getArea();
        for (LinearRing2D hole : holes) {
            area -= hole.getArea();
        }
        return area;
    }

    public Rectangle2D getBounds2D() {
        return ring.getBounds2D();
    }

    /** @return whether the point is inside (border included) and not strictly inside a hole. */
    public boolean contains(Point2D point) {
        if (!ring.contains(point)) {
            return false;
        }
        for (LinearRing2D hole : holes) {
            if (hole.contains(point) && hole.getNearestPoint(point).distance(point) > 1e-9) {
                return false;
            }
        }
        return true;
    }

    /** @return whether every corner of this polygon lies inside the other. */
    public boolean isInside(Polygon2D other) {
        for (Point2D point : ring.getPoints()) {
            if (!other.contains(point)) {
                return false;
            }
        }
        return !ring.getPoints().isEmpty();
    }

    /** @return the point itself when inside, else the nearest point of the border. */
    public Point2D getNearestPoint(Point2D point) {
        if (contains(point)) {
            return point;
        }
        Point2D best = ring.getNearestPoint(point);
        for (LinearRing2D hole : holes) {
            Point2D candidate = hole.getNearestPoint(point);
            if (candidate != null && (best == null || candidate.distance(point) < best.distance(point))) {
                best = candidate;
            }
        }
        return best;
    }

    /** Prints every ring as a closed gnuplot line. */
    public void print(PrintStream out) {
        for (LinearRing2D r : getRings()) {
            r.print(out);
        }
    }

    java.awt.geom.Area toArea() {
        java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double(java.awt.geom.Path2D.WIND_EVEN_ODD);
        for (LinearRing2D r : getRings()) {
            r.appendTo(path);
        }
        return new java.awt.geom.Area(path);
    }

    public String toString() {
        return "Polygon" + getRings();
    }
}
