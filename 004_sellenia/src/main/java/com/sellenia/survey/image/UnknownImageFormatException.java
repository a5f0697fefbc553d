/*
 * Thrown by ImageMetadataReader.initialize when ImageIO offers no reader for the stream.
 */
package com.sellenia.survey.image;

public class UnknownImageFormatException extends ImageLoaderException {

    private static final long serialVersionUID = 1L;

}
