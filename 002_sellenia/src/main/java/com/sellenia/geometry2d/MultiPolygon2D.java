package com.sellenia.geometry2d;

import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A region of the plane made of polygons (with holes). Boolean operations go through
 * {@link java.awt.geom.Area}.
 */
public class MultiPolygon2D implements Positional2D {

    private final List<Polygon2D> polygons;

    public MultiPolygon2D(List<Polygon2D> polygons) {
        this.polygons = Collections.unmodifiableList(new ArrayList<Polygon2D>(polygons));
    }

    public static MultiPolygon2D create(Polygon2D polygon) {
        return new MultiPolygon2D(Collections.singletonList(polygon));
    }

    public List<Polygon2D> getPolygons() {
        return polygons;
    }

    /** @return the rings of all polygons: each outer ring followed by its holes. */
    public List<LinearRing2D> getRings() {
        List<LinearRing2D> rings = new ArrayList<LinearRing2D>();
        for (Polygon2D polygon : polygons) {
            rings.addAll(polygon.getRings());
        }
        return rings;
    }

    public boolean isEmpty() {
        for (Polygon2D polygon : polygons) {
            if (!polygon.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** @return whether the region is more than one polygon without holes. */
    public boolean isComplex() {
        return polygons.size() != 1 || !polygons.get(0).getHoles().isEmpty();
    }

    public double getArea() {
        double area = 0;
        for (Polygon2D polygon : polygons) {
            area += polygon.getArea();
        }
        return area;
    }

    /** @return the bounding box; null when empty. */
    public Rectangle2D getBounds2D() {
        List<Point2D> corners = new ArrayList<Point2D>();
        for (Polygon2D polygon : polygons) {
            Rectangle2D box = polygon.getBounds2D();
            if (box != null) {
                corners.add(box.getLowerLeftCorner());
                corners.add(box.getUpperRightCorner());
            }
        }
        return Rectangle2D.getBoundingBox(corners.iterator());
    }

    /** @return the polygon of the outer ring of the largest polygon, without holes; null when empty. */
    public Polygon2D getEnclosingPolygon() {
        Polygon2D largest = null;
        for (Polygon2D polygon : polygons) {
            if (largest == null || polygon.getRing().getArea() > largest.getRing().getArea()) {
                largest = polygon;
            }
        }
        return largest == null ? null : Polygon2D.create(largest.getRing());
    }

    public boolean contains(Point2D point) {
        for (Polygon2D polygon : polygons) {
            if (polygon.contains(point)) {
                return true;
            }
        }
        return false;
    }

    /** @return the point itself when inside, else the nearest point of the border; null when empty. */
    public Point2D getNearestPoint(Point2D point) {
        Point2D best = null;
        for (Polygon2D polygon : polygons) {
            Point2D candidate = polygon.getNearestPoint(point);
            if (candidate != null && (best == null || candidate.distance(point) < best.distance(point))) {
                best = candidate;
            }
        }
        return best;
    }

    /** @return 0 inside, else the distance to the region; infinite when empty. */
    public double distance(Point2D point) {
        Point2D nearest = getNearestPoint(point);
        return nearest == null ? Double.POSITIVE_INFINITY : nearest.distance(point);
    }

    /** @return the distance to the nearest border, inside or outside; infinite when empty. */
    public double distanceToEdge(Point2D point) {
        double best = Double.POSITIVE_INFINITY;
        for (LinearRing2D ring : getRings()) {
            Point2D candidate = ring.getNearestPoint(point);
            if (candidate != null) {
                best = Math.min(best, candidate.distance(point));
            }
        }
        return best;
    }

    /** @return the smallest distance between the two regions: 0 when they touch. */
    public double getMinDistance(MultiPolygon2D other) {
        if (!intersection(other).isEmpty()) {
            return 0;
        }
        double best = Double.POSITIVE_INFINITY;
        for (LinearRing2D a : getRings()) {
            for (Edge2D ea : a.getEdges()) {
                for (LinearRing2D b : other.getRings()) {
                    for (Edge2D eb : b.getEdges()) {
                        best = Math.min(best, ea.getMinimumDistance(eb));
                    }
                }
            }
        }
        return best;
    }

    /** @return the pieces of the edge inside the region, in order from its begin. */
    public Edge2D[] getCuts(Edge2D edge) {
        List<Double> positions = new ArrayList<Double>();
        positions.add(Double.valueOf(0));
        positions.add(Double.valueOf(1));
        Point2D[] hit = new Point2D[2];
        for (LinearRing2D ring : getRings()) {
            for (Edge2D border : ring.getEdges()) {
                int count = Edge2D.edgeIntersection(edge, border, hit);
                for (int i = 0; i < count; i++) {
                    positions.add(Double.valueOf(edge.getPositionOnLine(hit[i])));
                }
            }
        }
        Collections.sort(positions);
        List<Edge2D> cuts = new ArrayList<Edge2D>();
        double start = Double.NaN;
        double previous = positions.get(0).doubleValue();
        for (int i = 1; i < positions.size(); i++) {
            double t = positions.get(i).doubleValue();
            if (t - previous > 1e-12) {
                boolean inside = contains(edge.pointAt((previous + t) / 2));
                if (inside && Double.isNaN(start)) {
                    start = previous;
                } else if (!inside && !Double.isNaN(start)) {
                    cuts.add(new Edge2D(edge.pointAt(start), edge.pointAt(previous)));
                    start = Double.NaN;
                }
            }
            previous = t;
        }
        if (!Double.isNaN(start)) {
            cuts.add(new Edge2D(edge.pointAt(start), edge.pointAt(1)));
        }
        return cuts.toArray(new Edge2D[cuts.size()]);
    }

    public MultiPolygon2D intersection(MultiPolygon2D other) {
        Area area = toArea();
        area.intersect(other.toArea());
        return fromArea(area);
    }

    public MultiPolygon2D intersection(Polygon2D other) {
        Area area = toArea();
        area.intersect(other.toArea());
        return fromArea(area);
    }

    public MultiPolygon2D union(MultiPolygon2D other) {
        Area area = toArea();
        area.add(other.toArea());
        return fromArea(area);
    }

    public MultiPolygon2D subtract(MultiPolygon2D other) {
        Area area = toArea();
        area.subtract(other.toArea());
        return fromArea(area);
    }

    /** Prints every ring as closed "x y z" lines at the height z, each followed by a blank line. */
    public void print(PrintStream out, double z) {
        for (LinearRing2D ring : getRings()) {
            for (Point2D point : ring.getPointsComplete()) {
                point.printXY(out, z);
            }
            out.println();
        }
    }

    Area toArea() {
        Area area = new Area();
        for (Polygon2D polygon : polygons) {
            area.add(polygon.toArea());
        }
        return area;
    }

    /** Reads the closed paths of the area; a ring inside another ring becomes that ring's hole. */
    static MultiPolygon2D fromArea(Area area) {
        List<LinearRing2D> rings = new ArrayList<LinearRing2D>();
        List<Point2D> current = new ArrayList<Point2D>();
        double[] c = new double[6];
        for (PathIterator it = area.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                addRing(rings, current);
                current = new ArrayList<Point2D>();
                current.add(new Point2D(c[0], c[1]));
            } else if (type == PathIterator.SEG_LINETO) {
                current.add(new Point2D(c[0], c[1]));
            } else if (type == PathIterator.SEG_CLOSE) {
                addRing(rings, current);
                current = new ArrayList<Point2D>();
            }
        }
        addRing(rings, current);
        List<LinearRing2D> outers = new ArrayList<LinearRing2D>();
        List<LinearRing2D> inners = new ArrayList<LinearRing2D>();
        for (LinearRing2D ring : rings) {
            int depth = 0;
            for (LinearRing2D other : rings) {
                if (other != ring && other.getArea() > ring.getArea() && other.contains(ring.getPoints().get(0))) {
                    depth++;
                }
            }
            (depth % 2 == 0 ? outers : inners).add(ring);
        }
        List<Polygon2D> polygons = new ArrayList<Polygon2D>();
        for (LinearRing2D outer : outers) {
            List<LinearRing2D> holes = new ArrayList<LinearRing2D>();
            for (LinearRing2D inner : inners) {
                if (nearestOuter(outers, inner) == outer) {
                    holes.add(inner);
                }
            }
            polygons.add(new Polygon2D(outer, holes));
        }
        return new MultiPolygon2D(polygons);
    }

    /** @return the smallest outer ring around the inner ring; null when there is none. */
    private static LinearRing2D nearestOuter(List<LinearRing2D> outers, LinearRing2D inner) {
        LinearRing2D nearest = null;
        for (LinearRing2D outer : outers) {
            if (outer.getArea() > inner.getArea() && outer.contains(inner.getPoints().get(0))
                    && (nearest == null || outer.getArea() < nearest.getArea())) {
                nearest = outer;
            }
        }
        return nearest;
    }

    private static void addRing(List<LinearRing2D> rings, List<Point2D> points) {
        if (points.size() >= 3) {
            LinearRing2D ring = new LinearRing2D(points);
            if (ring.getArea() > 0) {
                rings.add(ring);
            }
        }
    }

    public String toString() {
        return "MultiPolygon" + polygons;
    }
}
