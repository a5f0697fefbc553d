/*
 * Empty marker interface; implementing it adds a type tag and no methods.
 */
package com.sellenia.routing;

public interface ConfigMarker {
}
