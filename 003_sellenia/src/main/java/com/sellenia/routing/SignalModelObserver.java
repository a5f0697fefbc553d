/*
 * Declares an interface with no methods, usable only as a type.
 */
package com.sellenia.routing;

public interface SignalModelObserver {
}
