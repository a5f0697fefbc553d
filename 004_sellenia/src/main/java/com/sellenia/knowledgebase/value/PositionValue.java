package com.sellenia.knowledgebase.value;

import java.awt.geom.Point2D;

/**
 * A position (x, y) in the coordinate system of a map, in pixels.
 */
public class PositionValue extends AbstractValue {

  private final double x;
  private final double y;

  public PositionValue(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Point2D getPosition() {
    return new Point2D.Double(x, y);
  }

  @Override
  public int size() {
    return 2;
  }

  @Override
  public double getDoubleValue(int index) {
    if (index == 0) {
      return x;
    }
    if (index == 1) {
      return y;
    }
    throw new IndexOutOfBoundsException("position has two components");
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof PositionValue && ((PositionValue) obj).x == x && ((PositionValue) obj).y == y;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(x) * 31 + Double.hashCode(y);
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
