/*
 * Holds each target's movement record during a placement run, counts the iterations and keeps a
 * convergence flag. advance() reports that flag, which starts false and changes only through
 * setConverged.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Keeps track of targets and their adjustments.
 *
 */
class ParallelPlacementState<AdjustmentTarget> implements Advanceable {

  private Map<AdjustmentTarget, TargetMovement<AdjustmentTarget>> adjustments;
  private boolean converged;
  private int iterations = 0;

    /**
     * Keeps the caller's map itself, so changes made through either reference are shared.
     */
    ParallelPlacementState(Map<AdjustmentTarget,TargetMovement<AdjustmentTarget>> adjustments) {
    this.adjustments = adjustments;
    this.iterations = 0;
    this.converged = false;
  }

  public void forEachAdjustment(BiConsumer<AdjustmentTarget, TargetMovement<AdjustmentTarget>> action) {
    this.adjustments.forEach(action);
  }

  public int getTargetCount() {
    return adjustments.size();
  }

  /**
   * Returns null for a target that is not in the map.
   */
  public TargetMovement<AdjustmentTarget> getAdjustment(AdjustmentTarget target) {
    return adjustments.get(target);
  }

  public Map<AdjustmentTarget, Point2D> getPositions() {
    // Builds a new map from each target to its current point each time it is called.
    return adjustments.entrySet().stream().collect(Collectors.toMap(e-> e.getKey(), e-> e.getValue().getCurrentPoint()));
  }

  public void incrementIterations() {
    iterations++;
  }

  public int getIterations() {
    return iterations;
  }

  public void setConverged(boolean converged) {
    this.converged = converged;
  }

  @Override
  public boolean advance() {
    return converged;
  }

}
