/*
 * Empty package-private class with no members or behaviour.
 */
package com.sellenia.routing;

class ReservedMarker {
}
