package com.sellenia.geometry2d.builder;

import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link Polygon2D} without holes corner by corner.
 */
public class Polygon2DBuilder {

    private final List<Point2D> points = new ArrayList<Point2D>();

    public Polygon2DBuilder add(double x, double y) {
        points.add(new Point2D(x, y));
        return this;
    }

    public Polygon2DBuilder add(Point2D point) {
        points.add(point);
        return this;
    }

    public Polygon2D build() {
        return Polygon2D.create(new LinearRing2D(points));
    }
}
