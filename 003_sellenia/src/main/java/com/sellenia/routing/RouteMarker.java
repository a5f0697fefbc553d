/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.sellenia.routing;

public interface RouteMarker {
}
