/*
 * Reads an image from a stream and reports rejected images through ImageLoaderException.
 */
package com.sellenia.survey.image;

import java.io.IOException;
import java.io.InputStream;

public interface ImageLoader {

    Image read(InputStream input) throws IOException, ImageLoaderException;
    
}
