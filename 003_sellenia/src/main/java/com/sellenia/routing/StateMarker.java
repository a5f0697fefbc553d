/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.sellenia.routing;

public interface StateMarker {

}
