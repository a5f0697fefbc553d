/*
 * Distance-range visualization named ErrorAverage that gives the superclass an Average series and
 * the model, and supplies a value for each hypothesis.
 */
package com.sellenia.coverage;

import com.sellenia.math.series.Average;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Map;
import java.util.Random;

public class ErrorAverageOverlay extends AbstractDistanceRangeVisualization {

  private DefaultConfigurable model;
  private Random random = new Random();

  public ErrorAverageOverlay(DefaultConfigurable model ) {
    super( "ErrorAverage", new Average(), model );
    this.model =  model;
  }

  @Override
  public void applyModules( Map modules ) {
    super.applyModules( modules );
  }

  @Override
  protected double calculateHypothesisValue(Slot slot, PositionHypothesis estimate) {
    // nextDouble lies in [0, 1), so results fall in [0, 20) whatever the slot and estimate; a draw
    // of 0.4 gives 8.
    return random.nextDouble() * 20;
  }

}
