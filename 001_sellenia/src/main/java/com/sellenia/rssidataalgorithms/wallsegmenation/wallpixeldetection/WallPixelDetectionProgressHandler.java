/*
 * Lets a task report progress with a description and lets another party poll for new values.
 */
package com.sellenia.rssidataalgorithms.wallsegmenation.wallpixeldetection;

public interface WallPixelDetectionProgressHandler {

    void updateProgress(double progress, String description);

    boolean newProgressUpdateAvailable();

    double getUpdatedProgress();
    
}
