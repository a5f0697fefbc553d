/*
 * Declares no fields, constructors or methods of its own.
 */
package com.sellenia.routing;

class TrackingContext {
}
