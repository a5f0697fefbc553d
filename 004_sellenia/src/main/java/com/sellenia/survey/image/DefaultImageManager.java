/*
 * Turns streams and files into DataImageResource objects through an ImageLoader, and decodes
 * resources into BufferedImage objects through a cache. The cache is a WeakHashMap of soft
 * references: an entry disappears once its resource key is no longer strongly referenced, and a
 * decoded image may be reclaimed under memory pressure and is then decoded again. release and
 * releaseAll drop entries explicitly. readCompatibleBufferedImage builds on readBufferedImage and
 * converts the result to the default graphics configuration when needed.
 */
package com.sellenia.survey.image;

import com.sellenia.commons.geometry.Dimension;
import com.sellenia.commons.image.ImageUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class DefaultImageManager implements ImageManager {

    private final ImageLoader imageLoader;
    private Map<ImageResource, SoftReference<BufferedImage>> imageCache = new WeakHashMap<>();
    
    public DefaultImageManager() {
        // The default loader checks size and decodability before any resource is created.
        this(new DefaultImageLoader());
    }
    
    public DefaultImageManager(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public ImageResource newImageFromStream(InputStream stream) 
            throws ImageManagerException, IOException, ImageLoaderException {
        Image image = this.imageLoader.read(stream);
        Dimension<Integer> dimension = image.getDimension();
        // The loader's encoded bytes are kept, not a decoded image; decoding happens later in
        // readBufferedImage.
        return new DataImageResource(dimension.getWidth(), 
                dimension.getHeight(), image.getImageBytes());
    }

    @Override
    public ImageResource newImageFromFile(File file) 
            throws ImageManagerException, IOException, ImageLoaderException {
        FileInputStream in = new FileInputStream(file);
        try {
            return newImageFromStream(in);
        } finally {
            // Closes the file even when loading fails.
            in.close();
        }
    }

    @Override
    public void release(ImageResource resource) {
        imageCache.remove(resource);
    }


    @Override
    public void releaseAll() {
        imageCache.clear();
    }

    @Override
    public BufferedImage readBufferedImage(ImageResource imageResource) throws ImageManagerException {
        // The lookup uses the resource's equals and hashCode, so equal resources share one cached
        // image.
        SoftReference<BufferedImage> ref = imageCache.get(imageResource);
        BufferedImage bufferedImage = null;
        if (ref != null) {
            bufferedImage = ref.get();
        }
        // Covers both a cache miss and a soft reference the garbage collector has already cleared.
        if (bufferedImage == null) {
            bufferedImage = doReadBufferedImage(imageResource);
            // A null result is wrapped too, so a resource that cannot be decoded is tried again on
            // every call.
            imageCache.put(imageResource, new SoftReference<>(bufferedImage));
        }

        return bufferedImage;
    }

    private BufferedImage doReadBufferedImage(ImageResource imageResource) throws ImageManagerException {
        try {
            // Only stream-backed resources can be decoded; any other resource yields null rather
            // than an exception.
            if (!(imageResource instanceof StreamImageResource)) {
                return null;
            }
            StreamImageResource streamImageResource = (StreamImageResource)imageResource;
            InputStream in = streamImageResource.openInputStream();
            try {
                // ImageIO.read returns null when no installed reader recognizes the data.
                return ImageIO.read(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ImageManagerException(e);
        }
    }

    @Override
    public BufferedImage readCompatibleBufferedImage(ImageResource imageResource)
            throws ImageManagerException {
        BufferedImage original = readBufferedImage(imageResource);
        if (original == null) {
            return null;
        }
        GraphicsConfiguration configuration =
                ImageUtil.getDefaultConfiguration();

        // A compatible image is returned as the cached instance itself, so changes to it show up
        // in later reads.
        if (ImageUtil.isCompatible(original, configuration)) {
            return original;
        }

        // Converted copies are not cached, so each call converts again.
        return convertToCompatible(original, configuration);
    }

    private BufferedImage convertToCompatible(BufferedImage original,
            GraphicsConfiguration configuration) {
        BufferedImage convertedImage = configuration.createCompatibleImage(
                original.getWidth(), original.getHeight());

        Graphics2D graphics2D = convertedImage.createGraphics();
        // Clearing to white first means transparent areas of the original show as white in the
        // copy.
        graphics2D.setBackground(Color.WHITE);
        graphics2D.clearRect(0, 0, convertedImage.getWidth(), convertedImage.getHeight());
        graphics2D.drawImage(original, null, 0, 0);
        graphics2D.dispose();
        return convertedImage;
    }

}
