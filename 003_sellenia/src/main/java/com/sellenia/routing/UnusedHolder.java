package com.sellenia.routing;

/**
 * Declares no members; package-private, so visible only inside com.sellenia.routing.
 */
class UnusedHolder {
}
