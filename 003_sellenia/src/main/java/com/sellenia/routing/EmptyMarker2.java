/*
 * Declares an empty package-private class that has no members.
 */
package com.sellenia.routing;

class EmptyMarker2 {}
