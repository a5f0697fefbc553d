package com.sellenia.commons.math;

import com.sellenia.commons.geometry.Point;

/**
 * Immutable two-dimensional vector of doubles.
 */
public class Vector2D {

  private final double x;
  private final double y;

  public Vector2D(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /**
   * The vector from one point to another.
   */
  public static Vector2D fromTo(Point<? extends Number> from, Point<? extends Number> to) {
    return new Vector2D(to.getX().doubleValue() - from.getX().doubleValue(),
                        to.getY().doubleValue() - from.getY().doubleValue());
  }

  /**
   * The vector from the tip of one vector to the tip of the other.
   */
  public static Vector2D fromTo(Vector2D from, Vector2D to) {
    return to.minus(from);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public Vector2D plus(Vector2D other) {
    return new Vector2D(x + other.x, y + other.y);
  }

  public Vector2D minus(Vector2D other) {
    return new Vector2D(x - other.x, y - other.y);
  }

  public Vector2D multiply(double factor) {
    return new Vector2D(x * factor, y * factor);
  }

  public Vector2D negate() {
    return new Vector2D(-x, -y);
  }

  public double dotProduct(Vector2D other) {
    return x * other.x + y * other.y;
  }

  /**
   * z component of the cross product this x other.
   */
  public double crossProduct(Vector2D other) {
    return x * other.y - y * other.x;
  }

  public double length() {
    return Math.hypot(x, y);
  }

  public double getLength() {
    return length();
  }

  /**
   * The vector in the same direction with the given length; a zero vector stays zero.
   */
  public Vector2D toLength(double newLength) {
    return normalize().multiply(newLength);
  }

  public Vector2D toUnitVector() {
    return normalize();
  }

  /**
   * The vector pointing the opposite way.
   */
  public Vector2D invert() {
    return negate();
  }

  /**
   * A vector at right angles to this one (turned 90 degrees counter-clockwise), of the same length.
   */
  public Vector2D calculateNormalVector() {
    return perpendicular();
  }

  public double calculateUnsignedAngle(Vector2D other) {
    return calculateAngle(other);
  }

  public double lengthSquared() {
    return x * x + y * y;
  }

  /**
   * The vector of unit length in the same direction; a zero vector stays zero.
   */
  public Vector2D normalize() {
    double length = length();
    if (length == 0.0) {
      return this;
    }
    return new Vector2D(x / length, y / length);
  }

  /**
   * The vector turned 90 degrees counter-clockwise.
   */
  public Vector2D perpendicular() {
    return new Vector2D(-y, x);
  }

  public Vector2D rotate(double radians) {
    double cos = Math.cos(radians);
    double sin = Math.sin(radians);
    return new Vector2D(x * cos - y * sin, x * sin + y * cos);
  }

  /**
   * Angle in radians from this vector to the other, in (-pi, pi]; positive when the other lies
   * counter-clockwise from this.
   */
  public double calculateSignedAngle(Vector2D other) {
    return Math.atan2(crossProduct(other), dotProduct(other));
  }

  /**
   * Unsigned angle in radians between the vectors, in [0, pi].
   */
  public double calculateAngle(Vector2D other) {
    return Math.abs(calculateSignedAngle(other));
  }

  /**
   * The projection of the other vector onto the line of this vector.
   */
  public Vector2D calculateProjectionVector(Vector2D other) {
    double lengthSquared = lengthSquared();
    if (lengthSquared == 0.0) {
      return new Vector2D(0.0, 0.0);
    }
    return multiply(dotProduct(other) / lengthSquared);
  }

  /**
   * Coefficients a, b with a * basis1 + b * basis2 = this. The basis vectors must not be parallel.
   */
  public double[] coefficientsWithBasisVectors(Vector2D basis1, Vector2D basis2) {
    double determinant = basis1.crossProduct(basis2);
    if (determinant == 0.0) {
      throw new IllegalArgumentException("basis vectors are parallel");
    }
    double a = crossProduct(basis2) / determinant;
    double b = basis1.crossProduct(this) / determinant;
    return new double[] { a, b };
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Vector2D)) {
      return false;
    }
    Vector2D other = (Vector2D) obj;
    return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
  }

  @Override
  public int hashCode() {
    long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
    return (int) (bits ^ (bits >>> 32));
  }

  @Override
  public String toString() {
    return "Vector2D(" + x + ", " + y + ")";
  }
}
