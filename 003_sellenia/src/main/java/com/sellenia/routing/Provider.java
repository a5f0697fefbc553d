/*
 * Supplies a PairUpdater through its single provide method.
 */
package com.sellenia.routing;

public interface Provider
{

  public PairUpdater provide();

}
