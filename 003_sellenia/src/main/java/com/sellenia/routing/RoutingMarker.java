package com.sellenia.routing;

/**
 * Marker interface
 */
public interface RoutingMarker {

}
