/*
 * Adapts an area visitor to an AreaAttenuationConsumer. For each visited area it asks the
 * AttenuationCalculator for the intersection-to-area ratio against the multipolygon, then hands
 * the value on with the area and its material.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.modelservice.AttenuationArea;
import com.sellenia.modelservice.Material;

class AreaAttenuationVisitor implements AreaVisitor {

  final MultiPolygon2D multiPolygon;

  final AreaAttenuationConsumer consumer;

  final AttenuationCalculator calculator;

  AreaAttenuationVisitor(AttenuationCalculator calculator, MultiPolygon2D multiPolygon,
                                AreaAttenuationConsumer consumer) {
    this.calculator = calculator;
    this.multiPolygon = multiPolygon;
    this.consumer = consumer;

  }

  @Override
  public void visitArea(AttenuationArea area, Material material) {
    double attenuation = calculator.areaAttenuation(area.getArea(), multiPolygon);
    // NaN, infinite, zero and negative results are dropped, so the consumer only ever sees finite
    // positive values.
    if (Double.isFinite(attenuation) && attenuation > 0.0) {
      consumer.accept(area, material, attenuation);
    }
  }
}
