package com.sellenia.rssidataalgorithms.wallsegmenation.wallpixeldetection;

/**
 * Lets the user stop the wall pixel detection.
 */
public interface WallPixelDetectionProgressAbortHandler {
}
