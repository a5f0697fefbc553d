package com.sellenia.coverage;

/**
 * A sink for double values at grid coordinates.
 *
 */
public interface GridValueSink {

  /**
   * A shared default for callers that have no sink of their own.
   */
  public static final GridValueSink DEFAULT = new NullVisualizationListener();

  /**
   * Sets the value for an x, y coordinate.
   *
   * @param x coordinate
   * @param y coordinate
   * @param value to be set for a coordinate
   * @param max value for the whole grid
   */
  public void setValue(int x, int y, double value, double max);
}
