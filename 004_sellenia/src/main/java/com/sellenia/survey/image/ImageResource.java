/*
 * Describes an image by its width, height and format suffix, and opens its bytes on demand.
 */
package com.sellenia.survey.image;

import java.io.IOException;
import java.io.InputStream;

public interface ImageResource {
    public int getWidth();
    public int getHeight();
    public String getImageFormatSuffix();
    public InputStream openInputStream() throws IOException;
}
