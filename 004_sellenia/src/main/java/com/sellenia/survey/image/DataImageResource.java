/*
 * Wraps encoded image bytes together with their pixel width and height, and works out the format
 * name once at construction by reading image metadata from the bytes. Callers get the bytes back
 * either as a stream or written to an output stream. Equality compares width, height and bytes,
 * which decides cache hits when instances are map keys, as in DefaultImageManager.
 */
package com.sellenia.survey.image;

import com.sellenia.commons.data.ByteData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataImageResource implements StreamImageResource {
    private final int width;
    private final int height;
    private final ByteData data;
    private final String formatName;

    public DataImageResource(int width, int height, ByteData data) {
        this.width = width;
        this.height = height;
        this.data = data;
        // An unrecognized format stops construction with a RuntimeException wrapping
        // UnknownImageFormatException, and a failure closing the stream does the same.
        String formatName = "";
        InputStream in = data.inputStream();
        try {
            ImageMetadata metadata = ImageMetadata.createFromStream(in);
            formatName = metadata.getFormatName();
        } catch (UnknownImageFormatException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            // unreadable metadata leaves the format name empty
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        this.formatName = formatName;
    }

    public ByteData getData() {
        return this.data;
    }

    @Override
    public InputStream openInputStream() {
        return getData().inputStream();
    }

    public void write(OutputStream out) throws IOException {
        getData().write(out);
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public String getImageFormatSuffix() {
        return this.formatName;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals without hashing the bytes, at the cost of
        // putting every instance in the same hash bucket.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        DataImageResource that = (DataImageResource)obj;
        // The format name is left out of the comparison, since it is derived from the data.
        return this.width == that.width &&
                this.height == that.height &&
                this.data.equals(that.data);
    }

    @Override
    public String toString() {
        // For example, width 640, height 480 and 2048 bytes give
        // "DataImageResource<width=640,height=480 ,2048 bytes>".
        return "DataImageResource<width=" + this.width + ",height=" + this.height
                + " ," + getData().size() + " bytes>";
    }
}
