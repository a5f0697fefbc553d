/*
 * Resolves a map point to a rail location using a provider hint.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;

public interface LocationResolver {
  public RailLocation2 resolve(MapPoint point, ModelProvider contextHint);
  
  public ModelProvider getContext();
}
