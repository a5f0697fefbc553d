package com.sellenia.geometry2d.builder;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.EdgePath2D;
import com.sellenia.geometry2d.Point2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an {@link EdgePath2D} point by point.
 */
public class EdgePath2DBuilder {

    private final List<Point2D> points = new ArrayList<Point2D>();

    public EdgePath2DBuilder add(Point2D point) {
        points.add(point);
        return this;
    }

    public int getNumberOfPoints() {
        return points.size();
    }

    /** @return the last point added; null when none. */
    public Point2D getLastPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    /** @return the edge to the last point added; null with fewer than two points. */
    public Edge2D getLastEdge() {
        int n = points.size();
        return n < 2 ? null : new Edge2D(points.get(n - 2), points.get(n - 1));
    }

    public EdgePath2D build() {
        return new EdgePath2D(points);
    }

    public EdgePath2D toPath() {
        return build();
    }
}
