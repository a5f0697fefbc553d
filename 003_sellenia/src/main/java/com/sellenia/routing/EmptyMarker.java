/*
 * Declares a public class with no fields or methods.
 */
package com.sellenia.routing;

public class EmptyMarker {
}
