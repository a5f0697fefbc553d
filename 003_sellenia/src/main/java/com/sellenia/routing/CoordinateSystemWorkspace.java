/*
 * Declares a public interface that has no methods of its own.
 */
package com.sellenia.routing;

public interface CoordinateSystemWorkspace {
}
