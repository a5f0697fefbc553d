/*
 * Marker interface with no members; implementing types are recognised by type alone.
 */
package com.sellenia.routing;

public interface RouteMarker2 {
}
