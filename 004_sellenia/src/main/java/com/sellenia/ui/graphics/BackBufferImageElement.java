package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.transform.Transform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Element that handles efficient rendering of slow-to-render graphics
 * into a back buffer which is used while transforming (e.g. panning and
 * zooming) the image. Delegates final painting to another graphics 
 * element with a cached transform. This graphics element interprets the
 * transform differently - it's used while painting the image only. 
 * 
 */
public class BackBufferImageElement extends AbstractGraphicsElement {

	/**
	 * This transform is applied only to the image and its bounds; the root element is painted with
	 * whatever transform the graphics already has.
	 */
	private final Transform transform;
	private final Buffer buffer;
	private final RepaintTimer repaintTimer;
	private final Image image;
	private GraphicsElement graphicsElement = new NullGraphicsElement();
	private Color background = Color.WHITE;
	
	public BackBufferImageElement(BufferedImage image, Transform transform, 
			Buffer buffer, RepaintTimer repainter, Color background) {
		// A null image becomes an empty image, and any other image is copied onto the background
		// colour.
		this.image = DefaultImage.createCompatibleImage(image, background);
		this.transform = transform;
		this.buffer = buffer;
		this.repaintTimer = repainter;
		this.background = background;
	}

	public void setRoot(GraphicsElement graphicsElement) {
		this.graphicsElement = graphicsElement;
	}
	
	public Rectangle2D getBounds() {
		return image.getTransformedBounds(transform);
	}
	
	public void paint(Graphics2D graphics) {
		// All changes, such as colour, happen on a copy that is disposed, so the caller's graphics
		// stay untouched.
		Graphics2D localGraphics = (Graphics2D)graphics.create();
		try {
			fillClipBoundsBackground(localGraphics);
			GraphicsContext graphicsContext = new DefaultGraphicsContext(localGraphics);
			Clip clip = graphicsContext.createClip(transform);
			// Once a buffer exists, a view that misses the image entirely paints only the
			// background.
			if (!buffer.fitsInsideImage(clip, image)) {
				return;
			}
            if (buffer.isUpdateRequiredFor(clip)) {
                // While the timer is still counting after a recent change, the image is scaled
                // directly rather than rebuilding the buffer each frame. The rebuild happens on
                // the first paint after the timer has stopped.
                if (repaintTimer.isRunning()) {
                    clip.paintTransformed(graphicsContext, image, graphicsElement);
                } else {
                    buffer.updateAndPaint(graphicsContext, clip, image, graphicsElement);
                }
                // Every paint that needed an update pushes the timer back, so the expensive
                // rebuild waits for a pause.
                repaintTimer.reset();
            } else {
                buffer.paint(graphicsContext, clip);
            }
		} finally {
			localGraphics.dispose();
		}
	}

	private void fillClipBoundsBackground(Graphics2D localGraphics) {
        localGraphics.setColor(background);
        // Requires a clip on the graphics; getClipBounds returns null when none is set.
        Rectangle bounds = localGraphics.getClipBounds();
        localGraphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }
	
}
