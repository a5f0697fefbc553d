/*
 * ImageManager that ignores its input: every read returns the same 2x2 ABGR image, every create
 * returns the same 2x2 EmptyImageResource, and the release methods do nothing.
 */
package com.sellenia.survey.image;

import com.sellenia.sitesurvey.model.map.EmptyImageResource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DummyImageManager implements ImageManager {
   private final BufferedImage emptyImage = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR);
   private final ImageResource emptyImageResource = new EmptyImageResource(2, 2);
   
    @Override
    public void releaseAll() {
    }

    @Override
    public void release(ImageResource resource) {
    }

    @Override
    public BufferedImage readCompatibleBufferedImage(ImageResource imageResource)
            throws ImageManagerException {
        // One instance is shared by all calls, so drawing into it affects every caller.
        return this.emptyImage;
    }


    @Override
    public BufferedImage readBufferedImage(ImageResource imageResource) throws ImageManagerException {
        return this.emptyImage;
    }

    @Override
    public ImageResource newImageFromStream(InputStream stream)
            throws IOException, ImageManagerException, ImageLoaderException {
        // The stream is neither read nor closed, so the caller keeps ownership of it.
        return this.emptyImageResource;
    }

    @Override
    public ImageResource newImageFromFile(File file) 
            throws IOException, ImageManagerException, ImageLoaderException {
        return this.emptyImageResource;
    }

}
