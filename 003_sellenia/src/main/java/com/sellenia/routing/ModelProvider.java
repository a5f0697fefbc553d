/*
 * Declares a subtype of RouteQualitySource that adds no methods.
 */
package com.sellenia.routing;

public interface ModelProvider extends RouteQualitySource {
  // marker interface
}
