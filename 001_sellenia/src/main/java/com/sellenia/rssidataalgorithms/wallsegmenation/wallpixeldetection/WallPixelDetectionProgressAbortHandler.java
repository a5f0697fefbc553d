package com.sellenia.rssidataalgorithms.wallsegmenation.wallpixeldetection;

/**
 * Polled by the wall pixel detection to learn whether the user asked it to stop.
 */
public interface WallPixelDetectionProgressAbortHandler {

    /**
     * @return true once the detection should stop as soon as possible
     */
    boolean isAborted();

}
