package com.sellenia.commons.geometry.transform;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;

/**
 * Maps model (map image) coordinates to view coordinates and back.
 */
public interface Transform {

  Point<Double> transform(Point<Double> point);

  Point<Double> inverseTransform(Point<Double> point);

  /** Transforms an x coordinate or a horizontal length. */
  double transformX(double x);

  /** Transforms a y coordinate or a vertical length. */
  double transformY(double y);

  double inverseTransformX(double x);

  double inverseTransformY(double y);

  /** The same mapping as an AWT transform, for drawing. */
  java.awt.geom.AffineTransform toAffineTransform();

  /** The listener is told whenever the mapping changes. */
  void addListener(UpdateListener listener);

  void removeListener(UpdateListener listener);
}
