/*
 * Holds a slot index and its weight, both mutable, paired with a fixed finder model reference.
 */
package com.sellenia.routing;

class PropagationCandidate {
  int index;
  double weight;
  final ProbabilityWeightedNearestFinder model;

  public PropagationCandidate(ProbabilityWeightedNearestFinder model, int index, double weight)
  {
    this.model = model;
    this.index = index;
    this.weight = weight;
  }
}
