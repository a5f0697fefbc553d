package com.sellenia.geometry2d.util;

import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.io.PrintStream;
import java.util.List;

/**
 * Writes polygons as gnuplot data: one "x y [z] [index]" line per corner, each ring closed and
 * followed by a blank line.
 */
public final class PolygonPlotHelper {

    private PolygonPlotHelper() {
    }

    public static void toDebugOut(MultiPolygon2D region, PrintStream out) {
        write(region.getRings(), out, Double.NaN, -1);
    }

    public static void toDebugOut(MultiPolygon2D region, PrintStream out, double z) {
        write(region.getRings(), out, z, -1);
    }

    public static void toDebugOut(MultiPolygon2D region, PrintStream out, int index) {
        write(region.getRings(), out, Double.NaN, index);
    }

    public static void toDebugOut(MultiPolygon2D region, PrintStream out, double z, int index) {
        write(region.getRings(), out, z, index);
    }

    public static void toDebugOut(Polygon2D polygon, PrintStream out, double z) {
        write(polygon.getRings(), out, z, -1);
    }

    public static void toDebugOut(Polygon2D polygon, PrintStream out, double z, int index) {
        write(polygon.getRings(), out, z, index);
    }

    /**
     * Writes the region's rings as filled surfaces for gnuplot's splot: each ring's closed
     * outline twice, at height z (0 when NaN), forming a two-row grid block.
     */
    public static void fillToGnuPlot3D(MultiPolygon2D region, PrintStream out, int index, double z) {
        double height = Double.isNaN(z) ? 0.0 : z;
        for (LinearRing2D ring : region.getRings()) {
            Point2D center = ringMean(ring.getPoints());
            for (Point2D p : ring.getPointsComplete()) {
                out.println(p.getX() + " " + p.getY() + " " + height + " " + index);
            }
            out.println();
            for (int i = 0; i < ring.getPointsComplete().size(); i++) {
                out.println(center.getX() + " " + center.getY() + " " + height + " " + index);
            }
            out.println();
            out.println();
        }
    }

    private static void write(List<LinearRing2D> rings, PrintStream out, double z, int index) {
        for (LinearRing2D ring : rings) {
            for (Point2D p : ring.getPointsComplete()) {
                StringBuilder line = new StringBuilder().append(p.getX()).append(' ').append(p.getY());
                if (!Double.isNaN(z)) {
                    line.append(' ').append(z);
                }
                if (index >= 0) {
                    line.append(' ').append(index);
                }
                out.println(line);
            }
            out.println();
        }
    }

    private static Point2D ringMean(List<Point2D> points) {
        double x = 0;
        double y = 0;
        for (Point2D p : points) {
            x += p.getX();
            y += p.getY();
        }
        return points.isEmpty() ? new Point2D(0, 0) : new Point2D(x / points.size(), y / points.size());
    }
}
