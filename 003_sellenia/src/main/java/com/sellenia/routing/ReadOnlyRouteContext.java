/*
 * Marker interface adding no members beyond those inherited from DataMarker.
 */
package com.sellenia.routing;

public interface ReadOnlyRouteContext extends DataMarker {

}
