package com.sellenia.commons.geometry.transform;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;

/**
 * Transform that leaves every coordinate as it is.
 */
public class IdentityTransform implements Transform {

  public static final IdentityTransform INSTANCE = new IdentityTransform();

  @Override
  public Point<Double> transform(Point<Double> point) {
    return point;
  }

  @Override
  public Point<Double> inverseTransform(Point<Double> point) {
    return point;
  }

  @Override
  public double transformX(double x) {
    return x;
  }

  @Override
  public double transformY(double y) {
    return y;
  }

  @Override
  public double inverseTransformX(double x) {
    return x;
  }

  @Override
  public double inverseTransformY(double y) {
    return y;
  }

  @Override
  public java.awt.geom.AffineTransform toAffineTransform() {
    return new java.awt.geom.AffineTransform();
  }

  /** The identity never changes, so listeners are never told anything. */
  @Override
  public void addListener(UpdateListener listener) {
  }

  @Override
  public void removeListener(UpdateListener listener) {
  }
}
