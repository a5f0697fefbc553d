package com.sellenia.commons.geometry.transform;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.geometry.Point;

/**
 * Transform that multiplies both coordinates by one scale factor (the zoom level). Listeners are
 * told when the scale changes.
 */
public class ScaleTransform implements Transform {

  private final UpdateSupport updateSupport = new UpdateSupport();
  private double scale;

  public ScaleTransform() {
    this(1.0);
  }

  public ScaleTransform(double scale) {
    checkScale(scale);
    this.scale = scale;
  }

  private static void checkScale(double scale) {
    if (!(scale > 0.0) || Double.isInfinite(scale)) {
      throw new IllegalArgumentException("scale must be positive: " + scale);
    }
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double scale) {
    checkScale(scale);
    if (this.scale != scale) {
      this.scale = scale;
      updateSupport.stateUpdated();
    }
  }

  public void addUpdateListener(UpdateListener listener) {
    updateSupport.addUpdateListener(listener);
  }

  public void removeUpdateListener(UpdateListener listener) {
    updateSupport.removeUpdateListener(listener);
  }

  @Override
  public Point<Double> transform(Point<Double> point) {
    return new Point<Double>(point.getX() * scale, point.getY() * scale);
  }

  @Override
  public Point<Double> inverseTransform(Point<Double> point) {
    return new Point<Double>(point.getX() / scale, point.getY() / scale);
  }

  @Override
  public double transformX(double x) {
    return x * scale;
  }

  @Override
  public double transformY(double y) {
    return y * scale;
  }

  @Override
  public double inverseTransformX(double x) {
    return x / scale;
  }

  @Override
  public double inverseTransformY(double y) {
    return y / scale;
  }

  @Override
  public java.awt.geom.AffineTransform toAffineTransform() {
    return java.awt.geom.AffineTransform.getScaleInstance(scale, scale);
  }

  @Override
  public void addListener(UpdateListener listener) {
    addUpdateListener(listener);
  }

  @Override
  public void removeListener(UpdateListener listener) {
    removeUpdateListener(listener);
  }

  @Override
  public String toString() {
    return "ScaleTransform(" + scale + ")";
  }
}
