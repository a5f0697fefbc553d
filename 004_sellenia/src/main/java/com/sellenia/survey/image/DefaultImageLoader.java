/*
 * Loads an image by buffering the whole stream into memory, reading its format and size metadata,
 * rejecting images above the size limit, and checking that an ImageIO reader can decode the data.
 * The result keeps the original encoded bytes along with the width and height from the metadata.
 */
package com.sellenia.survey.image;

import com.sellenia.commons.data.ByteData;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class DefaultImageLoader implements ImageLoader {
	
	public DefaultImageLoader() {
	    
	}
	
    public DefaultImageLoader(ImageMetadataReader metadataReader) {
        throw new UnsupportedOperationException();
    }
	
    @Override
    public Image read(InputStream input) throws IOException,
            ImageLoaderException {
        ByteData byteData = ByteData.read(input);
        
        ImageMetadata metadata = ImageMetadata.createFromStream(byteData.inputStream());
        try {
            // Validation runs before the full decode, so an oversized image is refused without
            // being decoded.
            metadata.validate();
        } catch (MaximumImageSizeExceededException e) {
            throw new ImageLoaderException(e);
        }
        if (ImageIO.read(byteData.inputStream()) == null) {
            throw new IOException("No installed image reader recognises the data");
        }
        return new DefaultImage(metadata.getWidth(), metadata.getHeight(), byteData);
    }

}
