package com.sellenia.commons.geometry;

import java.awt.geom.Point2D;

import com.sellenia.commons.math.Vector2D;

/**
 * Immutable point in the plane. Map points are Point&lt;Double&gt; in image pixels.
 */
public class Point<T extends Number> {

  private final T x;
  private final T y;

  public Point(T x, T y) {
    if (x == null || y == null) {
      throw new IllegalArgumentException("coordinate is null");
    }
    this.x = x;
    this.y = y;
  }

  public static Point<Double> create(double x, double y) {
    return new Point<Double>(x, y);
  }

  public static Point<Double> create(Vector2D vector) {
    return new Point<Double>(vector.getX(), vector.getY());
  }

  public static Point<Double> create(Point2D point) {
    return new Point<Double>(point.getX(), point.getY());
  }

  public T getX() {
    return x;
  }

  public T getY() {
    return y;
  }

  /**
   * The point moved by dx, dy.
   */
  public Point<Double> offset(double dx, double dy) {
    return new Point<Double>(x.doubleValue() + dx, y.doubleValue() + dy);
  }

  public Point<Double> add(Vector2D vector) {
    return offset(vector.getX(), vector.getY());
  }

  public Point<Double> translatePoint(Vector2D vector) {
    return add(vector);
  }

  /**
   * The vector from the origin to this point.
   */
  public Vector2D toVector() {
    return new Vector2D(x.doubleValue(), y.doubleValue());
  }

  /**
   * The vector from this point to the other.
   */
  public Vector2D vectorTo(Point<? extends Number> other) {
    return new Vector2D(other.getX().doubleValue() - x.doubleValue(),
                        other.getY().doubleValue() - y.doubleValue());
  }

  public double distance(Point<? extends Number> other) {
    return Math.hypot(other.getX().doubleValue() - x.doubleValue(),
                      other.getY().doubleValue() - y.doubleValue());
  }

  public Point2D toAwtPoint() {
    return new Point2D.Double(x.doubleValue(), y.doubleValue());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Point)) {
      return false;
    }
    Point<?> other = (Point<?>) obj;
    return x.equals(other.x) && y.equals(other.y);
  }

  @Override
  public int hashCode() {
    return 31 * x.hashCode() + y.hashCode();
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
