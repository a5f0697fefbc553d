/*
 * Sorts RankedPoint objects by z value from highest to lowest.
 */
package com.sellenia.routing;

import java.util.Comparator;

class DescendingZComparator implements Comparator {
  final AbstractPositionEstimator owner;

  DescendingZComparator(AbstractPositionEstimator owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object a, Object b) {
    RankedPoint first = (RankedPoint) a;
    RankedPoint second = (RankedPoint) b;
    // Negating Double.compare reverses its order, and because Double.compare ranks NaN above every
    // number, NaN z values sort first.
    return -Double.compare(first.getZ(), second.getZ());
  }

}
