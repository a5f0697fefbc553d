/*
 * Holds an image's width, height and format name, read from a stream with ImageMetadataReader, and
 * checks them against a limit on decoded size. createFromStream reads the format first and then
 * the size, and disposes of the reader even when either read fails.
 */
package com.sellenia.survey.image;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

public class ImageMetadata {
    /**
     * @see #MAX_IMAGE_BYTES
     */
    public static final int FOUR_BYTES_PER_PIXEL = 4;
    /**
     * Maximum image size allowed in pixels.
     * 
     * @see #MAX_IMAGE_BYTES
     */
    public static final int MAX_IMAGE_SIZE_IN_PIXELS = 50000000;
    /**
     * Maximum number of bytes allowed for a decoded image.
     * 
     * <p>
     * This allows for a {@value #MAX_IMAGE_SIZE_IN_PIXELS} x
     * {@value #FOUR_BYTES_PER_PIXEL} sized image.
     */
    public static final int MAX_IMAGE_BYTES = FOUR_BYTES_PER_PIXEL
            * MAX_IMAGE_SIZE_IN_PIXELS;
    private final int width;
    private final int height;
    private final String formatName;

    public static ImageMetadata createFromStream(InputStream inputStream) 
            throws UnknownImageFormatException, IOException {
        ImageMetadataReader reader = new ImageMetadataReader();
        reader.initialize(inputStream);
        try {
            String formatName = reader.readFormatName();
            Dimension imageSize = reader.readImageSize();
            return new ImageMetadata(imageSize.width, imageSize.height, formatName);
        } finally {
            reader.dispose();
        }
        
    }
    
    public ImageMetadata(int width, int height,
            String formatName) {
        this.width = width;
        this.height = height;
        this.formatName = formatName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormatName() {
        return formatName;
    }

    public Dimension getImageSize() {
        return new Dimension(width, height);
    }
    
    private boolean isWithinSizeLimits() {
        Dimension imageSize = getImageSize();
        // Computed in double, so large dimensions cannot overflow int. For example, 10000 x 5000
        // pixels gives 200,000,000 bytes, exactly MAX_IMAGE_BYTES, and passes, while 10000 x 5001
        // fails.
        double bytes = imageSize.getHeight() * imageSize.getWidth() * FOUR_BYTES_PER_PIXEL;

        return (bytes <= MAX_IMAGE_BYTES);
    }

    public void validate() throws MaximumImageSizeExceededException {
        if (!isWithinSizeLimits()) {
            // The exception reports the pixel limit and the actual size, although the check itself
            // works on bytes.
            throw new MaximumImageSizeExceededException(MAX_IMAGE_SIZE_IN_PIXELS,
                    getImageSize());
        }
    }
    
}
