package com.sellenia.math.angle;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.List;

/**
 * Angle arithmetic in degrees with a period, such as 360 for directions or 180 for lines.
 */
public final class AngleMath {

    /** Told of each corner of a polygon: the turn there (radians, counter-clockwise positive) and the corner. */
    public interface AngleOper {
        void perform(double rads, Point2D corner);
    }

    private AngleMath() {
    }

    /** @return the angle brought into [0, period). */
    public static double checkAngleDegrees(double angle, double period) {
        double result = angle % period;
        if (result < 0) {
            result += period;
        }
        return result >= period ? result - period : result;
    }

    /** @return the smallest difference of the two angles with period 360, in [0, 180]. */
    public static double getAngleDeltaDegrees(double a, double b) {
        return getAngleDeltaDegrees(a, b, 360.0);
    }

    /** @return the smallest difference of the two angles with the period, in [0, period / 2]. */
    public static double getAngleDeltaDegrees(double a, double b, double period) {
        double d = checkAngleDegrees(a - b, period);
        return Math.min(d, period - d);
    }

    /** @return the largest difference between the directions (period 360) of any two of the edges. */
    public static double getMaxEdgeDirectionAngleDeltaDegrees(List<? extends Edge2D> edges) {
        double max = 0;
        for (int i = 0; i < edges.size(); i++) {
            double a = direction(edges.get(i));
            for (int j = i + 1; j < edges.size(); j++) {
                max = Math.max(max, getAngleDeltaDegrees(a, direction(edges.get(j))));
            }
        }
        return max;
    }

    /** Visits each corner of the polygon's outer ring with the turn made there. */
    public static void forEachAngle(Polygon2D polygon, AngleOper operation) {
        List<Point2D> points = polygon.getRing().getPoints();
        int n = points.size();
        for (int i = 0; i < n; i++) {
            Point2D previous = points.get((i + n - 1) % n);
            Point2D corner = points.get(i);
            Point2D next = points.get((i + 1) % n);
            operation.perform(previous.getVectorTo(corner).getSignedAngle(corner.getVectorTo(next)), corner);
        }
    }

    private static double direction(Edge2D edge) {
        Point2D v = edge.getVector();
        return checkAngleDegrees(Math.toDegrees(Math.atan2(v.getY(), v.getX())), 360.0);
    }
}
