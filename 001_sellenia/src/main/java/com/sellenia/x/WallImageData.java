/*
 * Holds image bytes together with their format and scale for wall detection. The byte array is
 * transient, so Java serialization keeps only the type and scale, and a deserialized instance
 * returns null from getData.
 */
package com.sellenia.x;

import java.io.Serializable;

public class WallImageData implements Serializable {

    private transient byte[] data;
    private final ImageType type;
    private final double scale;

    public WallImageData(byte[] data, ImageType type, double scale) {
        this.data = data;
        this.type = type;
        this.scale = scale;
    }

    public byte[] getData() {
        return data;
    }

    public ImageType getType() {
        return type;
    }

    public double getScale() {
        return scale;
    }
}
