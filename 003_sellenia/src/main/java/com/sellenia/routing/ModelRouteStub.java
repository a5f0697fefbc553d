/*
 * Empty RoutingMarker implementation with no state or behaviour of its own.
 */
package com.sellenia.routing;

public class ModelRouteStub implements RoutingMarker {

}
