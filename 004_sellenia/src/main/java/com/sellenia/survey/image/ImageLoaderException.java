/*
 * Checked exception for images a loader refuses; DefaultImageLoader wraps a
 * MaximumImageSizeExceededException in it when an image is too large.
 */
package com.sellenia.survey.image;

public class ImageLoaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public ImageLoaderException() {
        super();
    }

    public ImageLoaderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImageLoaderException(String message) {
        super(message);
    }

    public ImageLoaderException(Throwable cause) {
        super(cause);
    }

}
