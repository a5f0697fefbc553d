/*
 * Pairs two AreaPoint vertices as one edge of an area outline and measures distances to it after
 * applying a Transform. Because it keeps the points themselves rather than their coordinates,
 * toLineSegment reflects their current positions.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;

public class AreaSegment {

  private final AreaPoint p1;
  private final AreaPoint p2;

  public AreaSegment(AreaPoint p1, AreaPoint p2) {
    if (p1 == null) {
      throw new IllegalArgumentException("p1 null");
    }
    if (p2 == null) {
      throw new IllegalArgumentException("p2 null");
    }
    this.p1 = p1;
    this.p2 = p2;
  }

  public AreaPoint getP1() {
    return this.p1;
  }

  public AreaPoint getP2() {
    return this.p2;
  }

  public LineSegment toLineSegment() {
    return new LineSegment(getP1().getPoint(), getP2().getPoint());
  }

  /**
   * Transforms both the query point and the segment ends before measuring, so the result is in the
   * transformed space, not in map coordinates.
   */
  public double distance(Transform transform, Point<Double> point) {
    final Point<Double> transformedPoint = transform.transform(point);
    final LineSegment transformedSegment = transform(toLineSegment(), transform);
    return transformedSegment.distanceFrom(transformedPoint);
  }

  static LineSegment transform(LineSegment segment, Transform transform) {
    return new LineSegment(transform.transform(segment.getP1()), transform.transform(segment.getP2()));
  }

  /**
   * XOR makes the hash independent of order, which still agrees with equals, since equal segments
   * share both points.
   */
  @Override
  public int hashCode() {
    return 7 * (p1.hashCode() ^ p2.hashCode());
  }

  @Override
  public boolean equals(Object obj) {
    // Requires the exact same class and the same two AreaPoint objects in the same order;
    // AreaPoint keeps identity equality, so a reversed segment is not equal.
    if (obj == null) {
      return false;
    }
    if (!obj.getClass().equals(getClass())) {
      return false;
    }
    final AreaSegment that = (AreaSegment) obj;
    return that.p1.equals(this.p1) && that.p2.equals(this.p2);
  }
  
  @Override
  public String toString() {
    return "<" + this.p1 + ", " + this.p2 + ">";
  }

}
