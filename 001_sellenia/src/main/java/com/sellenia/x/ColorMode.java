/*
 * Lists the two colour modes a wall detection configuration can hold.
 */
package com.sellenia.x;

public enum ColorMode {

    GRAYSCALE,
    RGB
}
