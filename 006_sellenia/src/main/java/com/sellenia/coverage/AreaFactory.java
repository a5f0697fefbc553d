package com.sellenia.coverage;

import com.sellenia.modelservice.Point;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

/**
 * Builds AWT areas from model polygons.
 */
public class AreaFactory {

    private AreaFactory() {
    }

    /**
     * The area enclosed by the polygon through the given points, in map pixel coordinates. Fewer
     * than three points enclose nothing and give an empty area.
     */
    public static Area fromPolygon(Point[] points) {
        if (points == null || points.length < 3) {
            return new Area();
        }
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points[0].getX(), points[0].getY());
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].getX(), points[i].getY());
        }
        path.closePath();
        return new Area(path);
    }
}
