/*
 * Checked exception for failures while decoding an image resource, such as a wrapped IOException.
 */
package com.sellenia.survey.image;

public class ImageManagerException extends Exception {

    public ImageManagerException(Throwable cause) {
        super(cause);
    }

    public ImageManagerException(String message) {
        super(message);
    }

}
