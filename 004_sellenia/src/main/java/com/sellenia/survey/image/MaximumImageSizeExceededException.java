/*
 * Reports an image whose dimension went over a pixel-count limit, keeping both values for callers.
 */
package com.sellenia.survey.image;

import java.awt.Dimension;

public class MaximumImageSizeExceededException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int maxAmount;
    private final Dimension size;

    public MaximumImageSizeExceededException(int maxImageSizeInPixels, Dimension size) {
        this.maxAmount = maxImageSizeInPixels;
        this.size = size;
    }
    
    public int getMaxAmount() {
        return maxAmount;
    }
    
    public Dimension getSize() {
        return size;
    }
    
    @Override
    public String toString() {
        // Reads size.width and size.height directly, so a null size passed to the constructor
        // makes toString throw NullPointerException.
        return String.format(
                "MaximumImageSizeExceededException<max allowed size in pixels: %d, requested dimension: width=%d, height=%d>",
                maxAmount, size.width, size.height);
    }
}
