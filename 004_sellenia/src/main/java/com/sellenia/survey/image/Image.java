/*
 * Read-only view of an image's dimensions, its derived pixel count and aspect ratio, and its
 * encoded bytes.
 */
package com.sellenia.survey.image;

import com.sellenia.commons.data.ByteData;
import com.sellenia.commons.geometry.Dimension;

public interface Image {
    public int getPixelCount();
    public double getAspectRatio();
    public Dimension<Integer> getDimension();
    public ByteData getImageBytes();
}
