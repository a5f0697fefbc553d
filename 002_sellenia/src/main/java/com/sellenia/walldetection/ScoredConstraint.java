package com.sellenia.walldetection;

/**
 * Ordering uses weight only. Equal weights compare as equal, so the sort keeps their earlier
 * order.
 */
class ScoredConstraint extends ChannelConstraint implements Comparable {
  private final double weight;

  ScoredConstraint(int nodeA, int nodeB, int minimumCenterSeparationMHz, double weight) {
    super(nodeA, nodeB, minimumCenterSeparationMHz);
    this.weight = weight;
  }

  public int compareWeight(final ScoredConstraint o) {
    // Ascending order; weight is a negated RSSI-like score, so the strongest pairs come first
    return Double.compare(this.weight, o.weight);
  }

  @Override
  public int compareTo(Object o) {
    return compareWeight((ScoredConstraint) o);
  }
}
