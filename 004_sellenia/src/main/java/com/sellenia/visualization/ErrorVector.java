/*
 * Immutable pair of map points, a start and an end, fixed in the constructor and read through two
 * getters.
 */
package com.sellenia.visualization;

import com.sellenia.modelservice.MapPoint;

public class ErrorVector {
  private final MapPoint to;
  private final MapPoint from;

  public ErrorVector(MapPoint from, MapPoint to) {
    this.from = from;
    this.to = to;
  }


  public MapPoint getFrom() {
    return from;
  }


  public MapPoint getTo() {
    return to;
  }
}
