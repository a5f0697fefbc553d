/*
 * Declares an empty package-private class with no fields or behaviour.
 */
package com.sellenia.routing;

class PlaceholderRoute {

}
