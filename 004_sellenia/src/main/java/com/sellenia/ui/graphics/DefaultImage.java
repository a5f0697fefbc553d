/*
 * Wraps a BufferedImage with a background colour and supplies the pixel operations used for back
 * buffering: measuring bounds under a transform, cutting clipped sub-images, allocating a
 * same-type buffer, and rendering a transformed image with an element drawn over it. The
 * background colour is carried into sub-images and new buffers and is used to clear before each
 * draw.
 */
package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.transform.Transform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class DefaultImage implements Image {

    private static final Color DEFAULT_BACKGROUND_COLOR = Color.WHITE;

	/**
	 * The copy is compatible with the screen device; without a display it is a plain RGB image. A
	 * null image yields an empty image.
	 */
	public static Image createCompatibleImage(BufferedImage image, Color background) {
		if (image == null) {
			return new NullImage();
		}
		// The copy matches the source size; clearing to the background first means transparent
		// source pixels end up showing that colour.
		BufferedImage compatibleImage = createCompatibleBufferedImage(image.getWidth(), image.getHeight());
		Graphics2D graphics = compatibleImage.createGraphics();
		graphics.setBackground(background);
		graphics.clearRect(0, 0, compatibleImage.getWidth(), compatibleImage.getHeight());
		graphics.drawImage(image, null, 0, 0);
		graphics.dispose();
		return new DefaultImage(compatibleImage, background);
	}

    private final BufferedImage bufferedImage;
    private Color backgroundColor;

    public DefaultImage(int widthPixels, int heightPixels) {
        this(widthPixels, heightPixels, DEFAULT_BACKGROUND_COLOR);
    }
    
    public DefaultImage(int widthPixels, int heightPixels, Color backgroundColor) {
    	this(createCompatibleBufferedImage(widthPixels, heightPixels), backgroundColor);
    }

    private static BufferedImage createCompatibleBufferedImage(int widthPixels, int heightPixels) {
    	// Without a display there is no screen configuration, so an opaque RGB image is made
    	// instead.
    	if (GraphicsEnvironment.isHeadless()) {
    		return new BufferedImage(widthPixels, heightPixels, BufferedImage.TYPE_INT_RGB);
    	}
    	GraphicsConfiguration defaultConfiguration = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
    	return defaultConfiguration.createCompatibleImage(widthPixels, heightPixels);
    }

    public DefaultImage(BufferedImage image) {
    	this(image, DEFAULT_BACKGROUND_COLOR);
    }
    
    public DefaultImage(BufferedImage image, Color backgroundColor) {
    	this.bufferedImage = image;
    	this.backgroundColor = backgroundColor;
    }

	/**
	 * {@inheritDoc}
	 */
	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}

	/**
	 * {@inheritDoc}
	 */
	public Rectangle2D getTransformedBounds(Transform transform) {
		Rectangle2D bounds = new Rectangle2D.Double();
		double x = transform.transformX(0);
		double y = transform.transformY(0);
		double width = transform.transformX(bufferedImage.getWidth());
		double height = transform.transformY(bufferedImage.getHeight());
		// Width and height are differences of the transformed corners; e.g. if transformX maps v
		// to 2v+10, a 100-pixel width gives x 10 and width 200.
		bounds.setFrame(x, y, width - x, height - y);
		return bounds;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Rectangle getBounds() {
		return new Rectangle(0, 0, bufferedImage.getWidth(), bufferedImage
				.getHeight());

	}

	/**
	 * {@inheritDoc}
	 */
	public Image getSubImage(Rectangle rect) {
		// Requests partly outside the image are trimmed to it, and one with no overlap gives an
		// empty image instead of failing in getSubimage.
		Rectangle intersection = getBounds().intersection(rect);
		if (intersection.width <= 0 || intersection.height <= 0) {
			return new NullImage();
		}
		// The sub-image shares its pixel data with this image.
		return new DefaultImage(bufferedImage.getSubimage(intersection.x,
				intersection.y, intersection.width, intersection.height), backgroundColor);
	}

	/**
	 * {@inheritDoc}
	 */
	public Rectangle getTransformedBounds(AffineTransform transform) {
		return transform.createTransformedShape(getBounds()).getBounds();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean contains(Rectangle size) {
		return getBounds().contains(size);
	}

	/**
	 * {@inheritDoc}
	 */
	public Image create(Rectangle size) {
		// Only the size's width and height are used; the new buffer keeps this image's pixel type
		// and background.
		return new DefaultImage(new BufferedImage(size.width, size.height,
				bufferedImage.getType()), backgroundColor);
	}

	/**
	 * {@inheritDoc}
	 */
	public void draw(Image image, GraphicsElement graphicsElement,
			AffineTransform transform, int x, int y) {
		// Renders in a fixed order: hints, full clear to the background, the source image through
		// the transform with bicubic sampling, then the element shifted by x and y on top.
		Graphics2D backGraphics = getBufferedImage().createGraphics();
		backGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		backGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
		backGraphics.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		backGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		backGraphics.setBackground(backgroundColor);
		backGraphics.clearRect(0, 0, getBufferedImage().getWidth(), getBufferedImage().getHeight());
		backGraphics.drawImage(
				image.getBufferedImage(),
				new AffineTransformOp(transform,
						AffineTransformOp.TYPE_BICUBIC), 0, 0);
		// The translation affects only the element, not the image drawn before it.
		backGraphics.translate(x, y);
		graphicsElement.paint(backGraphics);
		backGraphics.dispose();
	}

	public void clearBackGround(Color newBackground) {
		// An unchanged colour keeps the current pixels; otherwise the whole image is filled,
		// discarding what was drawn.
		if(backgroundColor.equals(newBackground)) {
			return;
		}
		backgroundColor = newBackground;
		Graphics2D graphics = bufferedImage.createGraphics();
		try {
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
		}
		finally {
			graphics.dispose();
		}
	}

}
