/*
 * Holds two positions, one in each floor's AP index list, with their distance; the natural order
 * sorts the closest pairs first.
 */
package com.sellenia.walldetection;

class ScoredPair implements Comparable {
  final int from, to;

  private final double weight;

  ScoredPair(int from, int to, double weight) {
    this.from = from;
    this.to = to;
    this.weight = weight;
  }

  public int compareWeight(final ScoredPair o) {
    // Ascending weight order
    return Double.compare(this.weight, o.weight);
  }

  @Override
  public int compareTo(Object o) {
    return compareWeight((ScoredPair) o);
  }
}
