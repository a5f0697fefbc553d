package com.sellenia.geometry.util;

import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;

import java.util.List;

/**
 * Area and centre of mass of polygons. A corner list may repeat the first corner at its end.
 */
public final class PolygonUtils {

    private PolygonUtils() {
    }

    /** @return the enclosed area. */
    public static double getArea(Polygon polygon) {
        return Math.abs(signedArea(polygon.getPoints()));
    }

    /** @return the centre of mass of the enclosed area, or null when the area is 0. */
    public static Point getMassPoint(Polygon polygon) {
        List points = polygon.getPoints();
        double area = signedArea(points);
        if (area == 0 || Double.isNaN(area)) {
            return null;
        }
        double cx = 0;
        double cy = 0;
        int n = points.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = (Point) points.get(j);
            Point b = (Point) points.get(i);
            double cross = a.getX() * b.getY() - b.getX() * a.getY();
            cx += (a.getX() + b.getX()) * cross;
            cy += (a.getY() + b.getY()) * cross;
        }
        return new Point(cx / (6 * area), cy / (6 * area));
    }

    private static double signedArea(List points) {
        double sum = 0;
        int n = points.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = (Point) points.get(j);
            Point b = (Point) points.get(i);
            sum += a.getX() * b.getY() - b.getX() * a.getY();
        }
        return sum / 2;
    }
}
