/*
 * Reads an image's pixel size, format name, bytes per pixel and render-size support from a stream,
 * using the first ImageIO reader that accepts it. Call initialize before any read method and
 * dispose afterwards. The in-use flag makes a second initialize fail until dispose resets it.
 * readImageSizeFrom runs that whole sequence for a one-off size query, and its finally block calls
 * dispose even when initialize throws.
 */
package com.sellenia.survey.image;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

public class ImageMetadataReader {

    private ImageReader imageReader;
    private ImageInputStream imageInputStream;
    private boolean imageReaderInUse = false;
    
    public void initialize(InputStream inputStream) throws IOException, UnknownImageFormatException {
        if (imageReaderInUse) {
            // Refusing here keeps a live reader and stream from being replaced before dispose has
            // released them.
            throw new IOException();
        }
        imageInputStream = ImageIO.createImageInputStream(inputStream);
        Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(imageInputStream);
        if (imageReaders.hasNext()) {
            imageReader = imageReaders.next();
            imageReader.setInput(imageInputStream);
            while (imageReaders.hasNext()) {
                // Only the first candidate is kept; the other readers are disposed so they do not
                // hold resources.
                imageReaders.next().dispose();
            }
            imageReaderInUse = true;
        }
        else {
            throw new UnknownImageFormatException();
        }
    }

    public Dimension readImageSize() throws IOException {
        // Index 0 is the first image in the stream, so multi-image files report only that image's
        // size.
        int width = imageReader.getWidth(0);
        int height = imageReader.getHeight(0);
        return new Dimension(width, height);
    }

    public String readFormatName() throws IOException {
        return imageReader.getFormatName();
    }

    public void dispose() {
        // No reader exists when initialization failed to find one
        if (imageReader != null) {
            imageReader.dispose();
        }
        try {
            imageInputStream.close();
        }
        catch (IOException ex) {
        }
        imageReaderInUse = false;
    }

    public int readBytesPerPixel() throws IOException {
        ImageTypeSpecifier imageTypeSpecifier = imageReader.getImageTypes(0).next();
        int bitsPerPixel = 0;
        for (int i = 0; i < imageTypeSpecifier.getNumBands(); i++) {
            bitsPerPixel += imageTypeSpecifier.getBitsPerBand(i);
        }
        // Integer division truncates: three 8-bit bands give 24 / 8 = 3, but a 1-bit image gives
        // 0.
        return bitsPerPixel / 8;
    }
    
    public boolean canSetSourceRenderSize() {
        return imageReader.getDefaultReadParam().canSetSourceRenderSize();
    }
    
    public static Dimension readImageSizeFrom(InputStream in) throws IOException, UnknownImageFormatException {
        ImageMetadataReader metadataReader = new ImageMetadataReader();
        try {
            metadataReader.initialize(in);
            return metadataReader.readImageSize();
        }
        finally {
            metadataReader.dispose();
        }
    }
}
