package com.sellenia.walldetection;

import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The region of each point is the outer ring of the boundary clipped, for every other point, to
 * the half plane nearer to it (the perpendicular bisector of the two points).
 */
public class DefaultPlacementRegionSolver<T> implements DominanceSolver<T> {

    private Map<T, Point2D> points = new LinkedHashMap<>();
    private Polygon2D boundary;

    @Override
    public void setPoints(Map<T, Point2D> points, Polygon2D boundary) {
        this.points = new LinkedHashMap<>(points);
        this.boundary = boundary;
    }

    @Override
    public DominanceMap<T> computeDominanceMap() {
        Map<T, Polygon2D> regions = new LinkedHashMap<>();
        if (boundary == null) {
            return new DominanceMap<>(points, regions);
        }
        List<Point2D> outline = new ArrayList<>(boundary.getRing().getPoints());
        for (Map.Entry<T, Point2D> entry : points.entrySet()) {
            Point2D p = entry.getValue();
            List<Point2D> cell = outline;
            for (Map.Entry<T, Point2D> other : points.entrySet()) {
                if (other.getKey().equals(entry.getKey())) {
                    continue;
                }
                Point2D q = other.getValue();
                if (q.getX() == p.getX() && q.getY() == p.getY()) {
                    continue;
                }
                cell = clipToNearerHalfPlane(cell, p, q);
                if (cell.size() < 3) {
                    break;
                }
            }
            if (cell.size() >= 3) {
                regions.put(entry.getKey(), Polygon2D.create(new LinearRing2D(cell)));
            }
        }
        return new DominanceMap<>(points, regions);
    }

    @Override
    public Polygon2D getDominanceArea(T target, DominanceMap<T> map) {
        return map.getRegion(target);
    }

    /**
     * Sutherland-Hodgman clipping of the polygon to the points at least as near to p as to q.
     */
    static List<Point2D> clipToNearerHalfPlane(List<Point2D> polygon, Point2D p, Point2D q) {
        // inside when (x - m) . (q - p) <= 0, m the midpoint of p and q
        double nx = q.getX() - p.getX();
        double ny = q.getY() - p.getY();
        double mx = (p.getX() + q.getX()) / 2d;
        double my = (p.getY() + q.getY()) / 2d;
        List<Point2D> result = new ArrayList<>();
        int n = polygon.size();
        for (int i = 0; i < n; i++) {
            Point2D current = polygon.get(i);
            Point2D next = polygon.get((i + 1) % n);
            double dc = (current.getX() - mx) * nx + (current.getY() - my) * ny;
            double dn = (next.getX() - mx) * nx + (next.getY() - my) * ny;
            if (dc <= 0d) {
                result.add(current);
            }
            if ((dc < 0d && dn > 0d) || (dc > 0d && dn < 0d)) {
                double t = dc / (dc - dn);
                result.add(new Point2D(current.getX() + t * (next.getX() - current.getX()),
                        current.getY() + t * (next.getY() - current.getY())));
            }
        }
        return result;
    }
}
