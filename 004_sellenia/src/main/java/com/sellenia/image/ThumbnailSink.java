/*
 * Callback interface through which a finished thumbnail image is delivered.
 */
package com.sellenia.image;

import java.awt.image.BufferedImage;

public interface ThumbnailSink {
    void setThumbnail(BufferedImage image);
}
