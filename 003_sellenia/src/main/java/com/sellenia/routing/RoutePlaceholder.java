/*
 * Empty package-private class with no fields or methods.
 */
package com.sellenia.routing;

class RoutePlaceholder {

}
