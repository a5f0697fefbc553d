package com.sellenia.commons.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects vertices one by one and builds a Polygon of them.
 */
public class PolygonBuilder {

  private final List<Point<Double>> points = new ArrayList<Point<Double>>();

  public PolygonBuilder add(double x, double y) {
    return add(new Point<Double>(x, y));
  }

  public PolygonBuilder add(Point<Double> point) {
    points.add(point);
    return this;
  }

  public Polygon toPolygon() {
    return new Polygon(points);
  }

  /**
   * The axis-aligned rectangle with the two opposite corners, vertices in order starting from the
   * first corner.
   */
  public static Polygon createRectangleFromCorners(Point<Double> corner1, Point<Double> corner2) {
    return new PolygonBuilder()
        .add(corner1.getX(), corner1.getY())
        .add(corner2.getX(), corner1.getY())
        .add(corner2.getX(), corner2.getY())
        .add(corner1.getX(), corner2.getY())
        .toPolygon();
  }
}
