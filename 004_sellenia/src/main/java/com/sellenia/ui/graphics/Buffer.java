package com.sellenia.ui.graphics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Caches a rendered region of the image plus overlay, keyed by the screen clip and transform that
 * produced it.
 */
public class Buffer {

	/**
	 * image by this buffer.
	 */
	private Image image;

	/**
	 * The clip specifying the lazily returned data by this buffer. after a
	 * call to {@link #updateAndPaint(GraphicsContext, Clip, Image, GraphicsElement)},
	 * {@link #paint(GraphicsContext, Clip)} can be called to paint the specified
	 * part from the buffer.
	 */
	private Clip clip = new Clip(null, new AffineTransform());

	private boolean updateRequired;

	/**
	 * Determines if a clip has been installed by an update.
	 */
	private boolean clipInstalled;

	public Buffer() {
		// Starting size. It is reused whenever a later region fits within it and replaced
		// otherwise.
		image = new DefaultImage(1000, 700);
	}

	/**
	 * Checks if the specified clip is located inside the buffers {@link Clip}.
	 * 
	 * @param clip A clip to check.
	 * @return <code>false</code> if the clip is fully contained in this
	 *         buffers clip and the buffer does not need to be updated. return
	 *         <code>true</code> if the buffer needs updating.
	 */
	public boolean isUpdateRequiredFor(Clip clip) {
		return updateRequired || !this.clip.contains(clip);
	}

	/**
	 * Checks if the specified clip fits inside the specified image.
	 * 
	 * @param clip A clip to check.
	 * @param image A image to check the clip.
	 * @return <code>true</code> if the clip intersection with the images is
	 *         not empty.
	 */
	public boolean fitsInsideImage(Clip clip, Image image) {
		// Until the first update there is no buffer to fall back on, so the clip is always
		// accepted.
		if(!clipInstalled) {
			return true;
		}
		Rectangle newBounds = clip.createSourceRectangle();
		Rectangle canvasBounds = image.getBounds();
		// For example, a source rectangle of (-50,-50,40,40) misses an image at the origin, giving
		// a non-positive width and false.
		newBounds = canvasBounds.intersection(newBounds);
		return newBounds.width > 0 && newBounds.height > 0;
	}

	/**
	 * Creates the back buffer from the given image and element and paints it.
	 * 
	 * @param graphics The graphics.
	 * @param clip The clip to install.
	 */
	public void updateAndPaint(GraphicsContext graphics, Clip clip, Image image, GraphicsElement graphicsElement) {
		// The clip is stored before painting because it decides where the buffer is drawn and what
		// later paints may reuse.
		this.clip = clip;
		clipInstalled = true;
		Image clippedImage = clip.clipImage(image);
		this.image = clip.createBackBuffer(clippedImage, this.image, graphicsElement);
			
		this.clip.paint(graphics, this.image);	
		
		updateRequired = false;
	}

	/**
	 * paints the back buffer using the specified graphics.
	 * 
	 * @param graphics
	 * @param clip
	 */
	public void paint(GraphicsContext graphics, Clip clip) {
		this.clip.paint(graphics, image, clip);
	}

	

	

	public String toString() {
		return clip.toString();
	}

    public void update() {
        // Forces the next isUpdateRequiredFor call to return true, even for a clip already
        // covered.
        updateRequired = true;
    }

    public void clearBackGound(Color newBackground) {
		image.clearBackGround(newBackground);
	}

}
