package com.sellenia.geometry2d.util;

import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Centroids and hulls of polygons.
 */
public final class PolygonUtils2D {

    private PolygonUtils2D() {
    }

    /** @return the centre of mass of the polygon (holes removed); null for a zero area. */
    public static Point2D centroid(Polygon2D polygon) {
        double area = 0;
        double cx = 0;
        double cy = 0;
        for (LinearRing2D ring : polygon.getRings()) {
            double sign = ring == polygon.getRing() ? 1 : -1;
            double ringArea = ring.getArea();
            Point2D c = ringCentroid(ring);
            if (c != null) {
                area += sign * ringArea;
                cx += sign * ringArea * c.getX();
                cy += sign * ringArea * c.getY();
            }
        }
        return area == 0 ? null : new Point2D(cx / area, cy / area);
    }

    /** @return the centre of mass of all polygons of the region; null for a zero area. */
    public static Point2D centroid(MultiPolygon2D region) {
        double area = 0;
        double cx = 0;
        double cy = 0;
        for (Polygon2D polygon : region.getPolygons()) {
            Point2D c = centroid(polygon);
            double a = polygon.getArea();
            if (c != null) {
                area += a;
                cx += a * c.getX();
                cy += a * c.getY();
            }
        }
        return area == 0 ? null : new Point2D(cx / area, cy / area);
    }

    /** @return the convex hull of the region, grown outwards by the distance. */
    public static Polygon2D enlargePolygonConvexHull(MultiPolygon2D region, double distance) {
        List<Point2D> points = new ArrayList<Point2D>();
        int steps = 16;
        for (LinearRing2D ring : region.getRings()) {
            for (Point2D p : ring.getPoints()) {
                if (distance <= 0) {
                    points.add(p);
                } else {
                    for (int i = 0; i < steps; i++) {
                        double a = 2 * Math.PI * i / steps;
                        points.add(new Point2D(p.getX() + distance * Math.cos(a), p.getY() + distance * Math.sin(a)));
                    }
                }
            }
        }
        return Polygon2D.create(new LinearRing2D(convexHull(points)));
    }

    /** @return the convex hull corners, counter-clockwise (monotone chain). */
    static List<Point2D> convexHull(List<Point2D> input) {
        List<Point2D> points = new ArrayList<Point2D>(input);
        points.sort((a, b) -> a.getX() != b.getX() ? Double.compare(a.getX(), b.getX()) : Double.compare(a.getY(), b.getY()));
        int n = points.size();
        if (n < 3) {
            return points;
        }
        Point2D[] hull = new Point2D[2 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            while (k >= 2 && turn(hull[k - 2], hull[k - 1], points.get(i)) <= 0) {
                k--;
            }
            hull[k++] = points.get(i);
        }
        for (int i = n - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && turn(hull[k - 2], hull[k - 1], points.get(i)) <= 0) {
                k--;
            }
            hull[k++] = points.get(i);
        }
        List<Point2D> result = new ArrayList<Point2D>(k - 1);
        for (int i = 0; i < k - 1; i++) {
            result.add(hull[i]);
        }
        return result;
    }

    private static double turn(Point2D o, Point2D a, Point2D b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }

    private static Point2D ringCentroid(LinearRing2D ring) {
        List<Point2D> p = ring.getPoints();
        double signedArea = ring.getSignedArea();
        if (signedArea == 0) {
            return null;
        }
        double cx = 0;
        double cy = 0;
        for (int i = 0, j = p.size() - 1; i < p.size(); j = i++) {
            double cross = p.get(j).getX() * p.get(i).getY() - p.get(i).getX() * p.get(j).getY();
            cx += (p.get(j).getX() + p.get(i).getX()) * cross;
            cy += (p.get(j).getY() + p.get(i).getY()) * cross;
        }
        return new Point2D(cx / (6 * signedArea), cy / (6 * signedArea));
    }
}
