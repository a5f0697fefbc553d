package com.sellenia.commons.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Simple polygon given by its vertices in order; the last vertex joins the first.
 */
public class Polygon implements Iterable<Point<Double>> {

  private final List<Point<Double>> points;

  public Polygon(List<Point<Double>> points) {
    this.points = Collections.unmodifiableList(new ArrayList<Point<Double>>(points));
  }

  public List<Point<Double>> getPoints() {
    return points;
  }

  public int size() {
    return points.size();
  }

  /**
   * Iterates over the vertices.
   */
  @Override
  public Iterator<Point<Double>> iterator() {
    return points.iterator();
  }

  /**
   * The edges, each from a vertex to the next, the last one closing the polygon. Fewer than two
   * vertices give no edges.
   */
  public List<LineSegment> lineSegments() {
    List<LineSegment> segments = new ArrayList<LineSegment>();
    int n = points.size();
    if (n < 2) {
      return segments;
    }
    for (int i = 0; i < n; i++) {
      Point<Double> from = points.get(i);
      Point<Double> to = points.get((i + 1) % n);
      if (n == 2 && i == 1) {
        break;
      }
      segments.add(new LineSegment(from, to));
    }
    return segments;
  }

  public Iterator<LineSegment> lineSegmentIterator() {
    return lineSegments().iterator();
  }

  private double signedArea() {
    double sum = 0.0;
    int n = points.size();
    for (int i = 0; i < n; i++) {
      Point<Double> a = points.get(i);
      Point<Double> b = points.get((i + 1) % n);
      sum += a.getX() * b.getY() - b.getX() * a.getY();
    }
    return sum / 2.0;
  }

  /**
   * The enclosed area (shoelace formula), always non-negative.
   */
  public double area() {
    return Math.abs(signedArea());
  }

  /**
   * The centre of mass of the enclosed area. A polygon without area gives the mean of its vertices.
   */
  public Point<Double> centroid() {
    int n = points.size();
    if (n == 0) {
      throw new IllegalStateException("empty polygon has no centroid");
    }
    double signedArea = signedArea();
    if (signedArea == 0.0) {
      double sx = 0.0;
      double sy = 0.0;
      for (Point<Double> p : points) {
        sx += p.getX();
        sy += p.getY();
      }
      return new Point<Double>(sx / n, sy / n);
    }
    double cx = 0.0;
    double cy = 0.0;
    for (int i = 0; i < n; i++) {
      Point<Double> a = points.get(i);
      Point<Double> b = points.get((i + 1) % n);
      double cross = a.getX() * b.getY() - b.getX() * a.getY();
      cx += (a.getX() + b.getX()) * cross;
      cy += (a.getY() + b.getY()) * cross;
    }
    return new Point<Double>(cx / (6.0 * signedArea), cy / (6.0 * signedArea));
  }

  /**
   * Whether the point lies on one of the edges.
   */
  public boolean borderIncludes(Point<Double> point) {
    for (LineSegment segment : lineSegments()) {
      if (segment.distance(point) < 1e-9) {
        return true;
      }
    }
    return false;
  }

  /**
   * Whether the point lies inside the polygon or on its border (even-odd rule).
   */
  public boolean includes(Point<Double> point) {
    if (borderIncludes(point)) {
      return true;
    }
    boolean inside = false;
    int n = points.size();
    double x = point.getX();
    double y = point.getY();
    for (int i = 0, j = n - 1; i < n; j = i++) {
      double xi = points.get(i).getX();
      double yi = points.get(i).getY();
      double xj = points.get(j).getX();
      double yj = points.get(j).getY();
      if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
        inside = !inside;
      }
    }
    return inside;
  }

  public boolean contains(Point<Double> point) {
    return includes(point);
  }

  /**
   * Whether the line segment crosses an edge or lies inside.
   */
  public boolean intersects(LineSegment segment) {
    for (LineSegment edge : lineSegments()) {
      if (edge.intersects(segment)) {
        return true;
      }
    }
    return includes(segment.getP1());
  }

  /**
   * Whether the polygons overlap: edges cross, or one lies inside the other.
   */
  public boolean intersects(Polygon other) {
    for (LineSegment edge : lineSegments()) {
      for (LineSegment otherEdge : other.lineSegments()) {
        if (edge.intersects(otherEdge)) {
          return true;
        }
      }
    }
    if (!points.isEmpty() && other.includes(points.get(0))) {
      return true;
    }
    return !other.points.isEmpty() && includes(other.points.get(0));
  }

  public Rectangle<Double> getBounds() {
    if (points.isEmpty()) {
      return new Rectangle<Double>(0.0, 0.0, 0.0, 0.0);
    }
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    for (Point<Double> p : points) {
      minX = Math.min(minX, p.getX());
      minY = Math.min(minY, p.getY());
      maxX = Math.max(maxX, p.getX());
      maxY = Math.max(maxY, p.getY());
    }
    return new Rectangle<Double>(minX, minY, maxX - minX, maxY - minY);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Polygon && ((Polygon) obj).points.equals(points);
  }

  @Override
  public int hashCode() {
    return points.hashCode();
  }

  @Override
  public String toString() {
    return "Polygon" + points;
  }
}
