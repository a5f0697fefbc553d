package com.sellenia.commons.geometry;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.math.Vector2D;

/**
 * Straight line segment between two points.
 */
public class LineSegment {

  private static final double ON_LINE_TOLERANCE = 1e-6;

  private final Point<Double> p1;
  private final Point<Double> p2;

  public LineSegment(Point<Double> p1, Point<Double> p2) {
    this.p1 = p1;
    this.p2 = p2;
  }

  public Point<Double> getP1() {
    return p1;
  }

  public Point<Double> getP2() {
    return p2;
  }

  public double getLength() {
    return p1.distance(p2);
  }

  public double length() {
    return getLength();
  }

  public Vector2D toVector2D() {
    return toVector();
  }

  public Vector2D toVector() {
    return p1.vectorTo(p2);
  }

  public Point<Double> getMidPoint() {
    return new Point<Double>((p1.getX() + p2.getX()) / 2.0, (p1.getY() + p2.getY()) / 2.0);
  }

  /**
   * Parameter t of the point's projection onto the line through the segment; 0 at p1, 1 at p2.
   */
  private double projectionParameter(Point<Double> point) {
    Vector2D direction = toVector();
    double lengthSquared = direction.lengthSquared();
    if (lengthSquared == 0.0) {
      return 0.0;
    }
    return p1.vectorTo(point).dotProduct(direction) / lengthSquared;
  }

  /**
   * The point of the segment nearest to the given point: its projection onto the segment, clamped
   * to the end points.
   */
  public Point<Double> project(Point<Double> point) {
    double t = Math.max(0.0, Math.min(1.0, projectionParameter(point)));
    return pointAt(t);
  }

  public Point<Double> getNearestPointOnSegment(Point<Double> point) {
    return project(point);
  }

  /**
   * The point p1 + t * (p2 - p1).
   */
  public Point<Double> pointAt(double t) {
    return new Point<Double>(p1.getX() + t * (p2.getX() - p1.getX()), p1.getY() + t * (p2.getY() - p1.getY()));
  }

  /**
   * Where the point's projection falls on the line through the segment: 0 at p1, 1 at p2, outside
   * [0, 1] beyond the ends. A segment of zero length gives 0.
   */
  public double projectionFactor(Point<Double> point) {
    return projectionParameter(point);
  }

  public double relativePositionOfProjectedPoint(Point<Double> point) {
    return projectionParameter(point);
  }

  /**
   * Shortest distance from the point to the segment.
   */
  public double distanceFrom(Point<Double> point) {
    return distance(point);
  }

  /**
   * Whether the point lies on the segment, end points included (within a small tolerance).
   */
  public boolean isPointOnLine(Point<Double> point) {
    return distance(point) < ON_LINE_TOLERANCE;
  }

  /**
   * Whether the point lies on the segment but is neither end point.
   */
  public boolean isPointOnLineExcludingEndPoints(Point<Double> point) {
    return isPointOnLine(point) && p1.distance(point) >= ON_LINE_TOLERANCE && p2.distance(point) >= ON_LINE_TOLERANCE;
  }

  /**
   * The segment shortened by the given length at both ends. A segment not longer than twice that
   * shrinks to its mid point.
   */
  public LineSegment inset(double amount) {
    double length = getLength();
    if (length <= 2 * amount) {
      Point<Double> mid = getMidPoint();
      return new LineSegment(mid, mid);
    }
    double t = amount / length;
    return new LineSegment(pointAt(t), pointAt(1.0 - t));
  }

  public double distance(Point<Double> point) {
    return project(point).distance(point);
  }

  public LineSegment transform(Transform transform) {
    return new LineSegment(transform.transform(p1), transform.transform(p2));
  }

  /**
   * Whether the segments share a point (touching end points count).
   */
  public boolean intersects(LineSegment other) {
    return intersection(other) != null || collinearOverlap(other);
  }

  /**
   * The single crossing point of two non-parallel segments, or null when they do not cross.
   */
  public Point<Double> intersection(LineSegment other) {
    Vector2D r = toVector();
    Vector2D s = other.toVector();
    double denominator = r.crossProduct(s);
    if (denominator == 0.0) {
      return null;
    }
    Vector2D qp = p1.vectorTo(other.p1);
    double t = qp.crossProduct(s) / denominator;
    double u = qp.crossProduct(r) / denominator;
    if (t < 0.0 || t > 1.0 || u < 0.0 || u > 1.0) {
      return null;
    }
    return pointAt(t);
  }

  private boolean collinearOverlap(LineSegment other) {
    Vector2D r = toVector();
    if (r.crossProduct(other.toVector()) != 0.0 || r.crossProduct(p1.vectorTo(other.p1)) != 0.0) {
      return false;
    }
    double lengthSquared = r.lengthSquared();
    if (lengthSquared == 0.0) {
      Vector2D s = other.toVector();
      double u = other.projectionParameter(p1);
      return p1.equals(other.p1) || p1.equals(other.p2)
          || (s.lengthSquared() > 0.0 && s.crossProduct(other.p1.vectorTo(p1)) == 0.0 && u >= 0.0 && u <= 1.0);
    }
    double t0 = projectionParameter(other.p1);
    double t1 = projectionParameter(other.p2);
    return Math.max(t0, t1) >= 0.0 && Math.min(t0, t1) <= 1.0;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof LineSegment)) {
      return false;
    }
    LineSegment other = (LineSegment) obj;
    return p1.equals(other.p1) && p2.equals(other.p2);
  }

  @Override
  public int hashCode() {
    return p1.hashCode() * 31 + p2.hashCode();
  }

  @Override
  public String toString() {
    return "LineSegment[" + p1 + " - " + p2 + "]";
  }
}
