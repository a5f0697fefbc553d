/*
 * Quantity measurement that carries a map point, a height and a scale instead of a scalar value.
 * The value passed to the base measurement is NaN, and the three-argument constructor uses a scale
 * of 1.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.quantity.QuantityID;

public class MapPointQuantity extends QuantityMeasurementImpl  {
  private MapPoint point;
  private double height;
  private double scale;

  public MapPointQuantity(QuantityID id, MapPoint point, double height) {
    this(id, point, height, 1);
  }

  public MapPointQuantity(QuantityID id, MapPoint point, double height, double scale) {
    super(id, Double.NaN);
    this.point = point;
    this.height = height;
    this.scale = scale;
  }

  public MapPoint getPoint() {
    return point;
  }

  public double getHeight() {
    return height;
  }

  public double getScale() {
    return scale;
  }
}
