/*
 * Declares a package-private RouteMarker2 implementation with no members of its own.
 */
package com.sellenia.routing;

class EmptyPlaceholder implements RouteMarker2 {

}
