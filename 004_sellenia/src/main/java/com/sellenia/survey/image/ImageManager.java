/*
 * Creates image resources from streams or files and decodes them into BufferedImage objects. The
 * release methods let an implementation drop whatever it keeps for a resource. The compatible
 * variant returns an image suited to the default graphics configuration.
 */
package com.sellenia.survey.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface ImageManager {
    public ImageResource newImageFromStream(InputStream stream) 
            throws IOException, ImageManagerException, ImageLoaderException;
    public ImageResource newImageFromFile(File file) 
            throws IOException, ImageManagerException, ImageLoaderException;
    public void release(ImageResource resource);
    public BufferedImage readBufferedImage(ImageResource imageResource) throws ImageManagerException;
    public void releaseAll();
    public BufferedImage readCompatibleBufferedImage(ImageResource imageResource) throws ImageManagerException;
}
