package com.sellenia.commons.geometry;

/**
 * Axis-aligned rectangle given by its top-left corner, width and height.
 */
public class Rectangle<T extends Number> {

  private final T x;
  private final T y;
  private final T width;
  private final T height;

  public Rectangle(T x, T y, T width, T height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * The rectangle with the two corners of a diagonal, in any order.
   */
  public static <T extends Number> Rectangle<Double> createFromDiagonal(double x1, double y1, double x2, double y2) {
    double minX = Math.min(x1, x2);
    double minY = Math.min(y1, y2);
    return new Rectangle<Double>(minX, minY, Math.abs(x2 - x1), Math.abs(y2 - y1));
  }

  public static Rectangle<Double> createFromDiagonal(Point<Double> corner1, Point<Double> corner2) {
    return createFromDiagonal(corner1.getX(), corner1.getY(), corner2.getX(), corner2.getY());
  }

  /**
   * The smallest rectangle that holds both.
   */
  public static Rectangle<Double> add(Rectangle<Double> r1, Rectangle<Double> r2) {
    double minX = Math.min(r1.getMinX(), r2.getMinX());
    double minY = Math.min(r1.getMinY(), r2.getMinY());
    double maxX = Math.max(r1.getMaxX(), r2.getMaxX());
    double maxY = Math.max(r1.getMaxY(), r2.getMaxY());
    return new Rectangle<Double>(minX, minY, maxX - minX, maxY - minY);
  }

  public T getX() {
    return x;
  }

  public T getY() {
    return y;
  }

  public T getWidth() {
    return width;
  }

  public T getHeight() {
    return height;
  }

  public double getMinX() {
    return x.doubleValue();
  }

  public double getMinY() {
    return y.doubleValue();
  }

  public double getMaxX() {
    return x.doubleValue() + width.doubleValue();
  }

  public double getMaxY() {
    return y.doubleValue() + height.doubleValue();
  }

  public Point<Double> getCenter() {
    return new Point<Double>((getMinX() + getMaxX()) / 2.0, (getMinY() + getMaxY()) / 2.0);
  }

  /**
   * Whether the point lies inside or on the border.
   */
  public boolean contains(Point<? extends Number> point) {
    double px = point.getX().doubleValue();
    double py = point.getY().doubleValue();
    return getMinX() <= px && px <= getMaxX() && getMinY() <= py && py <= getMaxY();
  }

  public boolean includes(Point<? extends Number> point) {
    return contains(point);
  }

  public boolean intersects(Rectangle<? extends Number> other) {
    return getMinX() <= other.getMaxX() && other.getMinX() <= getMaxX()
        && getMinY() <= other.getMaxY() && other.getMinY() <= getMaxY();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Rectangle)) {
      return false;
    }
    Rectangle<?> other = (Rectangle<?>) obj;
    return x.equals(other.x) && y.equals(other.y) && width.equals(other.width) && height.equals(other.height);
  }

  @Override
  public int hashCode() {
    return ((x.hashCode() * 31 + y.hashCode()) * 31 + width.hashCode()) * 31 + height.hashCode();
  }

  @Override
  public String toString() {
    return "Rectangle[" + x + ", " + y + ", " + width + "x" + height + "]";
  }
}
