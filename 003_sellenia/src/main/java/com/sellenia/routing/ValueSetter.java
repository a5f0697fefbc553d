/*
 * Receives an int count and a double ratio through two setters.
 */
package com.sellenia.routing;

public interface ValueSetter
{
  void setCount(int count);

  void setRatio(double ratio);
}
