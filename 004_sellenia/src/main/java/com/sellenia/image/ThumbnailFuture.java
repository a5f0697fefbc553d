/*
 * Declares an empty class with no fields or methods.
 */
package com.sellenia.image;

public class ThumbnailFuture {
}
