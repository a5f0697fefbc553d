/*
 * Marker interface that declares no methods.
 */
package com.sellenia.routing;

public interface RouteEventMarker {
}
