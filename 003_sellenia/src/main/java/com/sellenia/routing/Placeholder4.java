/*
 * Declares an empty public class with no fields or methods.
 */
package com.sellenia.routing;

public class Placeholder4  {}
