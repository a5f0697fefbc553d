/*
 * Adapts a wall visitor to a WallAttenuationConsumer. For each wall segment between two link
 * points it asks the AttenuationCalculator for the cut ratio against the multipolygon and forwards
 * usable values.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Wall;

class WallAttenuationVisitor implements WallVisitor {

  final MultiPolygon2D multiPolygon;

  final WallAttenuationConsumer consumer;

  final AttenuationCalculator calculator;

  WallAttenuationVisitor(AttenuationCalculator calculator, MultiPolygon2D multiPolygon,
                                WallAttenuationConsumer consumer) {
    this.calculator = calculator;
    this.multiPolygon = multiPolygon;
    this.consumer = consumer;
  }

  @Override
  public boolean visitWall(Wall wall, LinkPoint p1, LinkPoint p2, Material material) {
    double attenuation = calculator.wallAttenuation(wall, p1, p2, multiPolygon);
    // Only finite positive values reach the consumer; the NaN returned when the segment has no
    // cuts is dropped here.
    if (Double.isFinite(attenuation) && attenuation > 0.0) {
      consumer.accept(wall, p1, p2, material, attenuation);
    }
    // Returns true for every wall, whether or not anything was forwarded.
    return true;
  }
}
