/*
 * Produces thumbnails no larger than 100 by 80 pixels for image resources and caches them through
 * soft references. A cache hit hands the stored thumbnail to the sink at once, on the caller's
 * thread. A miss reads the full image on the caller's thread and queues scaling on a single worker
 * thread, which delivers to the sink and then fills the cache. The cache map is guarded by this
 * object's monitor.
 */
package com.sellenia.image;

import com.sellenia.commons.image.ImageUtil;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.survey.image.ImageManagerException;
import com.sellenia.survey.image.ImageResource;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class ThumbnailService {

    public static final int THUMBNAIL_WIDTH = 100;
    public static final int THUMBNAIL_HEIGHT = 80;
    private final ImageManager imageManager;
    private final ExecutorService executor;
    /**
     * Soft references let the garbage collector reclaim thumbnails under memory pressure;
     * sweepCache then drops the cleared entries.
     */
    private final Map<ImageResource, Reference<BufferedImage>> cache =
            new HashMap<ImageResource, Reference<BufferedImage>>();

    public ThumbnailService(ImageManager imageManager) {
        this.imageManager = imageManager;
        // One worker thread, so queued scaling jobs run one after another in submission order.
        executor = Executors.newFixedThreadPool(1);
    }

    public synchronized void produceThumbnail(final ImageResource imageResource, final ThumbnailSink thumbnailSink) {
        Reference<BufferedImage> imageReference = cache.get(imageResource);
        if (imageReference != null) {
            BufferedImage image = imageReference.get();
            if (image != null) {
                thumbnailSink.setThumbnail(image);
                sweepCache();
                return;
            }
        }
        sweepCache();
        final BufferedImage originalImage;
        try {
            // The full image is read while the lock is held, so other callers wait for it; a read
            // failure reaches the caller as an unchecked exception.
            originalImage = imageManager.readCompatibleBufferedImage(imageResource);
        } catch (ImageManagerException e) {
            throw new RuntimeException(e);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    scaleImage(imageResource, originalImage, thumbnailSink);
                } catch (Throwable t) {
                    Logger.getLogger(ThumbnailService.class).error("Error when scaling image", t);
                }
            }
        });
    }

    private void sweepCache() {
        Set<Map.Entry<ImageResource, Reference<BufferedImage>>> entrySet = cache.entrySet();
        Iterator<Map.Entry<ImageResource, Reference<BufferedImage>>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<ImageResource, Reference<BufferedImage>> entry = iterator.next();
            if (entry.getValue().get() == null) {
                iterator.remove();
            }
        }
    }

    private void scaleImage(ImageResource imageResource, BufferedImage image, ThumbnailSink thumbnailSink) {
        double sx = ((double)THUMBNAIL_WIDTH) / ((double)image.getWidth());
        double sy = ((double)THUMBNAIL_HEIGHT) / ((double)image.getHeight());
        // The smaller factor keeps the aspect ratio within both limits: 1000x400 gives sx 0.1 and
        // sy 0.2, so scale 0.1 and a 100x40 thumbnail.
        double scale = Math.min(sx, sy);

        BufferedImage thumbnailImage = ImageUtil.createBufferedImage(
                (int)(scale*image.getWidth()),
                (int)(scale*image.getHeight()));

        Graphics2D g2 = thumbnailImage.createGraphics();
        try {
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.setTransform(AffineTransform.getScaleInstance(scale, scale));
            g2.drawImage(image, null, 0, 0);

        } finally {
            g2.dispose();
        }

        // The sink is called on the worker thread and outside the lock. Two misses for the same
        // resource each scale it, and the later put replaces the earlier entry.
        thumbnailSink.setThumbnail(thumbnailImage);

        synchronized (this) {
            cache.put(imageResource, new SoftReference<BufferedImage>(thumbnailImage));
        }
    }

    /**
     * Queued jobs still run, but a later cache miss fails because the executor rejects new work.
     */
    public void shutdown() {
        executor.shutdown();
    }
}
