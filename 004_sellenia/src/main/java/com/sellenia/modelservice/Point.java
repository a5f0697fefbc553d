package com.sellenia.modelservice;

import com.sellenia.geometry2d.Point2D;

/**
 * A point of a model in map coordinates (pixels). Mutable, so model structures can reuse instances.
 */
public class Point {

  protected double x;
  protected double y;

  public Point() {
  }

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Point(Point point) {
    this(point.x, point.y);
  }

  /**
   * Copies the coordinates of the point into this one.
   */
  public void copy(Point point) {
    this.x = point.x;
    this.y = point.y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public void setX(double x) {
    this.x = x;
  }

  public void setY(double y) {
    this.y = y;
  }

  public double distance(Point other) {
    return Math.hypot(other.x - x, other.y - y);
  }

  public Point2D getPoint2D() {
    return new Point2D(x, y);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    Point other = (Point) obj;
    return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
  }

  @Override
  public int hashCode() {
    long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
    return (int) (bits ^ (bits >>> 32));
  }

  @Override
  public String toString() {
    return "(" + x + "," + y + ")";
  }
}
