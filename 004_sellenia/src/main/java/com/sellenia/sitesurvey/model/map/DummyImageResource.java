/*
 * Image resource placeholder that reports a zero size and an empty format suffix. It serves a
 * fixed short text as its data, not a real image.
 */
package com.sellenia.sitesurvey.model.map;

import com.sellenia.survey.image.ImageResource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DummyImageResource implements ImageResource {

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public String getImageFormatSuffix() {
        return "";
    }

    @Override
    public InputStream openInputStream() throws IOException {
        // Each call opens a new stream over fresh bytes, encoded with the platform default
        // charset.
        byte[] bytes = "ImageData".getBytes();
        return new ByteArrayInputStream(bytes);
    }
}
