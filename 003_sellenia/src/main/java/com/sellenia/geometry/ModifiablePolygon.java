package com.sellenia.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link Polygon} corner by corner. {@link #complete()} drops consecutive repeated
 * corners and a last corner that repeats the first.
 */
public class ModifiablePolygon {

    private final List<Point> points = new ArrayList<Point>();

    private Polygon polygon;

    public void addPoint(Point point) {
        points.add(point);
        polygon = null;
    }

    public int size() {
        return points.size();
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    /** Removes consecutive repeated corners and a last corner equal to the first. */
    public void complete() {
        List<Point> kept = new ArrayList<Point>(points.size());
        for (Point point : points) {
            if (kept.isEmpty() || !samePlace(kept.get(kept.size() - 1), point)) {
                kept.add(point);
            }
        }
        if (kept.size() > 1 && samePlace(kept.get(0), kept.get(kept.size() - 1))) {
            kept.remove(kept.size() - 1);
        }
        points.clear();
        points.addAll(kept);
        polygon = null;
    }

    /** @return the polygon of the corners added so far. */
    public Polygon getPolygon() {
        if (polygon == null) {
            polygon = new Polygon(points);
        }
        return polygon;
    }

    public boolean includes(Point point) {
        return getPolygon().includes(point);
    }

    public double distance(Point point) {
        return getPolygon().distance(point);
    }

    private static boolean samePlace(Point a, Point b) {
        return a.getX() == b.getX() && a.getY() == b.getY();
    }
}
