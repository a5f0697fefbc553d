/*
 * Package-private class with no members.
 */
package com.sellenia.routing;

class MarkerType {

}
