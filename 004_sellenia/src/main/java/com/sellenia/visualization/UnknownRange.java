/*
 * Range with both bounds fixed at zero, exposed through one shared INSTANCE.
 */
package com.sellenia.visualization;

public class UnknownRange implements Range {
  public static final Range INSTANCE = new UnknownRange();

  public double getLowerBound() {
    return 0;
  }

  public double getUpperBound() {
    return 0;
  }
}
