/*
 * A geometry point with x, y and h that also carries a weight, a score and its owning estimator,
 * and is sorted by score.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;

class RankedPoint extends Point implements Comparable
{
  double score;

  double weight;

  final AbstractPositionEstimator parent;

  public RankedPoint(AbstractPositionEstimator parent, double x, double y, double h, double weight, double score)
  {
    super(x, y, h);
    this.parent = parent;
    this.weight = weight;
    this.score = score;
  }

  /**
   * Orders by score, lowest first.
   */
  @Override
  public int compareTo(Object o)
  {
    // Double.compare places NaN scores last.
    return Double.compare(score, ((RankedPoint) o).score);
  }
}
