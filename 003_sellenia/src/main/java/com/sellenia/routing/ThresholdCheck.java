/*
 * Tests an integer index and reports an associated double value.
 */
package com.sellenia.routing;

public interface ThresholdCheck {
  public boolean test(int i);
  
  public double getValue();
}
