/*
 * Declares read access to statistics: values by length, lookups and deviations by id, count and
 * default.
 */
package com.sellenia.routing;

public interface ModelStatistics {
  public double valueAt(long length);

  public int count();

  public double lookup(String id);

  public double deviation(String id);

  public double defaultValue();
}
