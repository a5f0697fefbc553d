package com.sellenia.routing;

/**
 * An empty package-private class with no fields or methods.
 */
class FindContext
{
}
