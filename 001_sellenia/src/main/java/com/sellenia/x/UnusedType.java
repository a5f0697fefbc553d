/*
 * Declares an empty public class with no fields or methods.
 */
package com.sellenia.x;

public class UnusedType {
}
