package com.sellenia.commons.math;

/**
 * Linear map between the interval [start, end] and the ratio range [0, 1].
 */
public class LinearInterpolation {

  private final double start;
  private final double end;

  public LinearInterpolation(double start, double end) {
    this.start = start;
    this.end = end;
  }

  /**
   * The value at the ratio: start at 0, end at 1, linear in between (and beyond).
   */
  public double interpolate(double ratio) {
    return start + (end - start) * ratio;
  }

  /**
   * The ratio of the value: 0 at start, 1 at end. A zero-length interval gives 0.
   */
  public double ratio(double value) {
    if (end == start) {
      return 0.0;
    }
    return (value - start) / (end - start);
  }
}
