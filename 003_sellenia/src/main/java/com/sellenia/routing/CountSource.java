/*
 * Minimal contract for objects that report an element count through size.
 */
package com.sellenia.routing;

public interface CountSource {
    int size();
}
