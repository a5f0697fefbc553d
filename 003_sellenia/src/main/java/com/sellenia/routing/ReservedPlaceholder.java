/*
 * Empty package-private class with no fields, methods or behaviour.
 */
package com.sellenia.routing;

class ReservedPlaceholder {
}
