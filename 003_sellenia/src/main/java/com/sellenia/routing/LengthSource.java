/*
 * Minimal contract for objects that report a length as an int.
 */
package com.sellenia.routing;

public interface LengthSource {
    int getLength(); 
}
