/*
 * Lists the two image formats a WallImageData can be tagged with.
 */
package com.sellenia.x;

public enum ImageType {

    BITMAP,
    SVG;
    
}
