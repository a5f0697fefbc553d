/*
 * Declares an empty package-private class with no members.
 */
package com.sellenia.routing;

class EmptyHolder2 {

}
